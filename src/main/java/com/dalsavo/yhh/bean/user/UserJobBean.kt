/*
 * Holds a user's employment details as non-null strings: employer, location, income, industry,
 * post, tenure and social security.
 */
package com.dalsavo.yhh.bean.user

data class UserJobBean(
    val address: String,
    val annualIncome: String,
    val area: String,
    val cid: String,
    val city: String,
    val id: String,
    val industry: String,
    val monthlyIncome: String,
    val obtainEmployment: String,
    val phone: String,
    val post: String,
    val province: String,
    val socialSecurity: String,
    val unitName: String,
    val workingYears: String
)
