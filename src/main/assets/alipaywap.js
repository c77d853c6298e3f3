/* Alipay WAP payment: opens the Alipay mobile cashier for the prepay token the server issued for an order. */
/* This file is read line by line and joined without line breaks, so it uses block comments and semicolons only. */
function alipay_wap(prepayId, returnUrl) {
    var reqData = "<auth_and_execute_req><request_token>" + prepayId + "</request_token></auth_and_execute_req>";
    var url = "https://wappaygw.alipay.com/service/rest.htm?service=alipay.wap.auth.authAndExecute&format=xml&v=2.0"
        + "&req_data=" + encodeURIComponent(reqData);
    if (returnUrl) {
        url = url + "&call_back_url=" + encodeURIComponent(returnUrl);
    }
    window.location.href = url;
}
