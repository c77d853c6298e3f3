/*
 * Fills a list with the numbered steps of an application result, choosing the step texts from the
 * result type passed in and coloring amounts and tap prompts inside the rows. The constructor
 * fixes the text array and the two colors once. getCount, getItem and getView all read that same
 * array, and getView builds each row's styled text from the UserApplyResultExtra amounts.
 */
package com.dalsavo.yhh.ui.user.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.utils.TextStyleUtils;

public class ApplyResultAdapter extends BaseAdapter {
    private final String[] approvedTexts = new String[]{
            "1. 申请额度", "2. 身份识别通过", "3. 人脸识别通过", "4. 车辆信息审核通过"
    };
    private final String[] rejectedTexts = new String[]{
            "1. 申请额度", "2. 身份证上传有误，点击 重新上传身份证", "3. 驾驶证上传有误，点击 重新上传驾驶证"
    };
    private String[] currentTexts;

    private LayoutInflater inflater;
    private int resultType;
    private UserApplyResultExtra extra;
    private TextStyleUtils amountHighlighter;
    private int orangeColor;
    private int blackColor;

    public ApplyResultAdapter(final Context context, int type, UserApplyResultExtra ext) {
        inflater = LayoutInflater.from(context);
        resultType = type;
        this.extra = ext;
        // Type 3 selects the rejected steps, while 2 and every other value fall through to default
        // and get the approved ones, so getView's switch must keep the same mapping.
        switch (resultType) {
            case 2://通过
            default:
                currentTexts = approvedTexts;
                break;
            case 3://拒绝
                currentTexts = rejectedTexts;
                break;
        }

        amountHighlighter = new TextStyleUtils();
        orangeColor = ContextCompat.getColor(context, R.color.textcolor_main_orange_lite);
        blackColor = ContextCompat.getColor(context, R.color.textcolor_main_black);
    }

    @Override
    public int getCount() {
        return currentTexts.length;
    }

    @Override
    public Object getItem(int position) {
        return currentTexts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a view is inflated only when there is none to reuse, and its TextView
        // is cached in the tag so later calls skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_apply_result, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text_apply_result);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the first row carries amounts and gets the multi-color treatment; the other
        // rejected rows still get an orange tail.
        boolean shouldSpan = position == 0;
        SpannableStringBuilder spannableText;
        switch (resultType) {
            case 2:
            default:
                String resultText = currentTexts[position]
                        + (shouldSpan ? "￥" + extra.getApplyAmount() : "");
                if (shouldSpan) {
                    // Colors from the ￥ sign to the end: with an amount of "5000" the ￥ sits at
                    // length - 4 - 1, so the whole "￥5000" suffix gets the dark color.
                    spannableText = amountHighlighter.applyColorSpan(resultText,
                            resultText.length() - extra.getApplyAmount().length() - 1,
                            resultText.length(), 0xFF080808);
                    holder.textView.setText(spannableText);
                } else {
                    holder.textView.setText(resultText);
                }
                break;
            case 3:
                String content = shouldSpan
                        ? (currentTexts[position] + "￥" + extra.getApplyAmount()
                        + "，可授信额度￥" + extra.getGiveAmount() + "，点击 修改额度")
                        : currentTexts[position];
                if (shouldSpan) {
                    // ranges counted back from the end of the text: the edit link and both amounts with their ￥ signs
                    int[] spanPositions = new int[]{content.length() - 4,
                            content.length() - 9 - extra.getGiveAmount().length(),
                            content.length() - 16 - extra.getGiveAmount().length() - extra.getApplyAmount().length()};
                    int[] spanColors = new int[]{orangeColor, blackColor, blackColor};
                    // With a 7-character first text, an applied amount "5000" and a granted amount
                    // "3000", content is 31 characters long and the ranges are 27–31 (the last
                    // four characters of the prompt), 18–23 (￥3000) and 7–12 (￥5000); the fixed 8
                    // and 7 are the lengths of the trailing prompt and of the text between the
                    // amounts, so editing either string shifts every range.
                    int[] endIndexes = new int[]{content.length(),
                            content.length() - 8,
                            content.length() - 15 - extra.getGiveAmount().length()};
                    spannableText = amountHighlighter.applyColorSpans(content, spanPositions, endIndexes, spanColors);
                } else {
                    // The other rejected rows color their last seven characters, which in both
                    // texts is the re-upload prompt after 点击.
                    spannableText = amountHighlighter.applyColorSpan(content,
                            content.length() - 7, content.length(), orangeColor);
                }
                holder.textView.setText(spannableText);
                break;
        }
        return convertView;
    }

    private class ViewHolder{
        TextView textView;
    }
}
