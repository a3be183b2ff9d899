/*
 * Turns appointment data into display text and colored tags. getAppointContent joins each item's
 * tooth string with its bracketed treatment names. getShowTeethString picks the adult or child
 * code arrays. getCountInArea counts the selected codes inside an upper or lower range and blanks
 * them when the whole range is chosen, so that only a jaw label shows. getTagList maps Appoint
 * fields to labeled colors, and initTagView draws them.
 */
package com.talvolor.android.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.ui.chat.bean.appoint.Appoint;
import com.talvolor.android.ui.chat.bean.appoint.AppointContent;
import com.talvolor.android.ui.chat.bean.appoint.ZLContent;
import com.torvenex.developtools.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import renravik.cacheutils.bean.Patient;

public class AppointUtils {
    /**
     * Codes for the adult and child upper and lower ranges, each kept in ascending order.
     * getCountInArea uses only the first and last entry of an array as inclusive bounds, so the
     * order matters.
     */
    private static final String[] adultToothPositionUp = {"11", "12", "13", "14", "15", "16", "17", "18", "21", "22", "23", "24", "25", "26", "27", "28"};
    private static final String[] adultToothPositionDown = {"31", "32", "33", "34", "35", "36", "37", "38", "41", "42", "43", "44", "45", "46", "47", "48"};
    private static final String[] childToothPositionUp = {"51", "52", "53", "54", "55", "61", "62", "63", "64", "65"};
    private static final String[] childToothPositionDown = {"71", "72", "73", "74", "75", "81", "82", "83", "84", "85"};

    /**
     * Wraps one item in a list so that it gets exactly the list overload's formatting.
     */
    public static String getAppointContent(AppointContent appointContent) {
        List<AppointContent> appointContents = new ArrayList<AppointContent>();
        appointContents.add(appointContent);
        return getAppointContent(appointContents);
    }

    /**
     * Each item becomes its teeth, a dash, then bracketed treatments with colon-separated
     * sub-items. For example, teeth "11,12" with treatment A having subs x and y gives "11,
     * 12-[A:x,y];". The last item ends with a bare semicolon, and earlier ones are followed by two
     * spaces.
     */
    public static String getAppointContent(List<AppointContent> appointContents) {
        StringBuilder sb = new StringBuilder();
        // A null list is treated as empty, which leaves the builder blank and produces the
        // no-treatment text below.
        if (appointContents == null) {
            appointContents = new ArrayList<AppointContent>();
        }
        //拼接项目名称
        for (int i = 0; i < appointContents.size(); i++) {
            AppointContent appointContent = appointContents.get(i);
            sb.append(getShowTeethString(appointContent.getTeeth()));
            List<ZLContent> zLContents = appointContent.getzLContentList();

            int zlSize = CollectionUtils.size(zLContents);
            // An item without treatments gets a dash and the "none" marker, so something always
            // follows its teeth.
            if (zlSize != 0) {
                sb.append("-");
            } else {
                sb.append("-无");
            }
            for (int j = 0; j < zlSize; j++) {
                ZLContent zlContent = zLContents.get(j);
                sb.append("[");
                sb.append(zlContent.getZlName());
                List<ZLContent> subZLContents = zlContent.getSubZLContent();
                if (CollectionUtils.size(subZLContents) > 0) {
                    sb.append(":");
                    for (int j2 = 0; j2 < subZLContents.size(); j2++) {
                        ZLContent subZlContent = subZLContents.get(j2);
                        if (j2 < subZLContents.size() - 1) {
                            sb.append(subZlContent.getZlName() + ",");
                        } else {
                            sb.append(subZlContent.getZlName());
                        }
                    }
                }
                sb.append("]");
            }
            if (i == appointContents.size() - 1) {
                sb.append(";");
            } else {
                sb.append(";  ");
            }
        }

        String content = sb.toString();
        // When the first item has no teeth, the text starts with its dash, so "-[A];" becomes
        // "[A];". Only the first character is checked, so dashes of later items stay.
        if (!TextUtils.isEmpty(content) && content.substring(0, 1).equals("-")) {
            content = content.substring(1, content.length());
        }
        // Blank output, for example from an empty list, is replaced by the no-treatment-items
        // text.
        if (!com.torvenex.developtools.utils.TextUtils.isNotBlank(content)) {
            // 无治疗项目
            content = "没有治疗项目";
        }

        return content;
    }

    /**
     * Returns the nickname when it is not blank, otherwise ykuserName. patient must not be null.
     */
    public static String getPatientName(Patient patient) {
        return com.torvenex.developtools.utils.TextUtils.isNotBlank(patient.getNickName()) ? patient.getNickName()
                : patient.getYkuserName();
    }

    /**
     * 根据牙位id， 返回牙位显示字符串
     */
    public static String getShowTeethString(String appointTeeth) {
        String showTeethString = "";
        if (com.torvenex.developtools.utils.TextUtils.isEmpty(appointTeeth)) {
            return showTeethString;
        }
        // Spaces are stripped before splitting, so "11, 12" and "11,12" both give codes 11 and 12.
        String[] srcTeethArray = appointTeeth.replaceAll(" ", "").split(",");
        boolean adultOrchildren = true; //true = 成人, false = 儿童
        // Only the first code decides the set. It is compared as a string with "48", the last
        // adult code, so "51" picks the child arrays and "21" the adult ones.
        if (srcTeethArray[0].compareTo("48") > 0) {
            adultOrchildren = false;
        }
        if (adultOrchildren) {
            showTeethString = getShowTeethString(srcTeethArray, adultToothPositionUp, adultToothPositionDown);
        } else {
            showTeethString = getShowTeethString(srcTeethArray, childToothPositionUp, childToothPositionDown);
        }
        return showTeethString;
    }

    /**
     * 查询牙位选中项, 是否在上述某个牙位的范围内
     *
     * @param srcTeethArray  所有选中项
     * @param upTeethArray   上牙
     * @param downTeethArray 下牙
     */
    private static String getShowTeethString(String[] srcTeethArray, String[] upTeethArray, String[] downTeethArray) {
        // The codes are copied into a mutable list because getCountInArea replaces every code of a
        // fully selected range with "0". The method then adds a whole-mouth, upper-jaw or
        // lower-jaw label and lists the codes that remain. For example, all sixteen adult upper
        // codes plus "31" give the upper-jaw label followed by "31".
        int srcTeethSize = srcTeethArray.length;
        ArrayList<String> srcTeethArrayList = new ArrayList<String>();
        String teethItem;
        for (int i = 0; i < srcTeethSize; i++) {
            teethItem = srcTeethArray[i];
            srcTeethArrayList.add(teethItem);
        }
        int upTeeth = upTeethArray.length;
        StringBuilder builder = new StringBuilder();
        boolean hasTeethOfUp = false;
        boolean hasTeethOfDown = false;
        // The upper range is counted first. Its blanked entries become "0", which lies outside the
        // lower range, so the lower count is unaffected.
        int teethSizeUp = getCountInArea(srcTeethArrayList, upTeethArray);
        int teethSizeDown = getCountInArea(srcTeethArrayList, downTeethArray);
        // upTeeth is compared with both counts. In each array pair shown, the upper and lower
        // arrays have the same length: 16 for adults and 10 for children.
        if (upTeeth == teethSizeUp) {
            hasTeethOfUp = true;
        }
        if (upTeeth == teethSizeDown) {
            hasTeethOfDown = true;
        }
        // Both ranges complete gives the whole-mouth label, and one complete range gives that
        // jaw's label. With neither complete, no label is added.
        if (hasTeethOfUp && hasTeethOfDown) {
            builder.append("全口").append(",  ");
        } else if (hasTeethOfUp) {
            builder.append("上颌").append(",  ");
        } else if (hasTeethOfDown) {
            builder.append("下颌").append(",  ");
        }
        for (int i = 0, size = srcTeethArrayList.size(); i < size; i++) {
            teethItem = srcTeethArrayList.get(i);
            // "0" is not greater than "0", so codes blanked by getCountInArea are skipped here.
            if (teethItem.compareTo("0") > 0) {
                builder.append(teethItem).append(",  ");
            }
        }
        //去掉末尾多余的","
        builder.delete(builder.lastIndexOf(","), builder.length());
        return builder.toString();
    }

    /**
     * 找到相应范围内的选中项个数
     *
     * @param srcTeethArrayList 所有选中项
     * @param dstTeethArray     上牙, 下牙, 或其它范围
     * @return 选中项在范围内个数
     */
    private static int getCountInArea(ArrayList<String> srcTeethArrayList, String[] dstTeethArray) {
        // Counts the selected codes that lie between the first and last entries of dstTeethArray
        // and records their list positions in deleteIndex. When the count equals the range size,
        // every recorded position in the caller's list is set to "0". getShowTeethString relies on
        // that side effect.
        int srcTeethSize = srcTeethArrayList.size();
        String teethItem;
        int i;
        int j;
        int teethSize;
        int dstTeethSize = dstTeethArray.length;
        teethSize = 0;
        int[] deleteIndex = new int[dstTeethSize];
        int index = 0;
        for (i = 0; i < srcTeethSize; i++) {
            teethItem = srcTeethArrayList.get(i);
            int valueStart = teethItem.compareTo(dstTeethArray[0]);
            int valueEnd = teethItem.compareTo(dstTeethArray[dstTeethSize - 1]);
            //在范围内
            if (valueStart >= 0 && valueEnd <= 0) {
                teethSize++;
                deleteIndex[index] = i;
                index++;
            }
        }

        // 范围内的牙位全部选中时, 将这些选中项全部置为0
        if (teethSize == dstTeethSize) {
            for (i = 0, j = deleteIndex.length; i < j; i++) {
                srcTeethArrayList.set(deleteIndex[i], "0");
            }
        }
        return teethSize;
    }

    public static class ColorBean {
        public String name;
        public String color;
    }

    /**
     * Tags are added in a fixed order: referral first, then who initiated the appointment, then
     * for hosType 1 a multi-site tag, and finally a status taken from feeFlag.
     */
    public static List<ColorBean> getTagList(Appoint appoint) {
        List<ColorBean> mTagList = new ArrayList<>();
        // 转诊类预约
        if (!com.torvenex.developtools.utils.TextUtils.isEmpty(appoint.transferId) && !appoint.transferId.equals("0")){
            ColorBean colorBean = new ColorBean();
            colorBean.name = "转诊预约";
            colorBean.color = "#b2a0e4";
            mTagList.add(colorBean);
        }
        // isPatappo 0 adds nothing, 1 adds the assistant-initiated tag, and any other value adds
        // the patient-initiated tag.
        if (appoint.getIsPatappo() != 0) {
            if (appoint.getIsPatappo() == 1) {
                ColorBean colorBean = new ColorBean();
                colorBean.name = "助理发起";
                colorBean.color = "#cda065";
                mTagList.add(colorBean);
            } else {
                ColorBean colorBean = new ColorBean();
                colorBean.name = "患者发起";
                colorBean.color = "#94c49c";
                mTagList.add(colorBean);
            }
        }

        if (appoint.getHosType() == 1) {
            ColorBean colorBean = new ColorBean();
            colorBean.name = "多点执业";
            colorBean.color = "#94b5c4";
            mTagList.add(colorBean);
            // feeFlag values -1 to 2 each map to a status here. Any other value adds no status
            // tag.
            switch (appoint.getFeeFlag()) {
                case -1:
                    ColorBean colorBean1 = new ColorBean();
                    colorBean1.name = "已取消";
                    colorBean1.color = "#989898";
                    mTagList.add(colorBean1);
                    break;
                case 0:
                    ColorBean colorBean2 = new ColorBean();
                    colorBean2.name = "待医生确认";
                    colorBean2.color = "#ec5858";
                    mTagList.add(colorBean2);
                    break;
                case 1:
                    ColorBean colorBean3 = new ColorBean();
                    colorBean3.name = "待平台确认";
                    colorBean3.color = "#ec5858";
                    mTagList.add(colorBean3);
                    break;
                case 2:
                    ColorBean colorBean4 = new ColorBean();
                    colorBean4.name = "平台已确认";
                    colorBean4.color = "#989898";
                    mTagList.add(colorBean4);
                    break;

            }
        } else {
            // Outside hosType 1, only -1 and 0 have their own status. Every other feeFlag,
            // including 1 and 2, shows as confirmed.
            switch (appoint.getFeeFlag()) {
                case -1:
                    ColorBean colorBean = new ColorBean();
                    colorBean.name = "已取消";
                    colorBean.color = "#989898";
                    mTagList.add(colorBean);
                    break;
                case 0:
                    ColorBean colorBean1 = new ColorBean();
                    colorBean1.name = "待医生确认";
                    colorBean1.color = "#ec5858";
                    mTagList.add(colorBean1);
                    break;
                default:
                    ColorBean colorBean2 = new ColorBean();
                    colorBean2.name = "已确认";
                    colorBean2.color = "#989898";
                    mTagList.add(colorBean2);
                    break;
            }
        }

        return mTagList;
    }


    /**
     * Clears contentView, which must be a LinearLayout, and adds one TextView per tag from
     * getTagList in the same order.
     */
    public static void initTagView(Activity activity, View contentView, Appoint appoint) {
        List<ColorBean> mTagList = getTagList(appoint);
        LinearLayout tagLL = (LinearLayout) contentView;
        tagLL.removeAllViews();
        int size = mTagList.size();
        for (int i = 0; i < size; i++) {
            ColorBean tag = mTagList.get(i);
            // item_tag is inflated without a parent, so its root must be a TextView. Its root
            // layout attributes are ignored, and addView applies default LinearLayout params.
            TextView mTextItem = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_tag, null);
            mTextItem.setText(tag.name);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse; every
            // color above uses the "#rrggbb" form.
            mTextItem.setBackgroundColor(Color.parseColor(tag.color));
            tagLL.addView(mTextItem);
        }
    }
}
