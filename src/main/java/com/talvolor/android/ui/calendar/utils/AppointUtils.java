/*
 * Builds display text, menu entries and coloured labels for appointment records. getAppointContent
 * writes one text line per AppointContent. Each line holds the teeth string, made by
 * getShowTeethString, followed by the treatment items grouped by parent name. getShowTeethString
 * uses getCountInArea to replace a fully listed upper or lower arch with a single word. showMenu
 * picks popup entries from an Appoint's fields. initTagView turns the tags chosen by getTagList
 * into TextViews. The only shared state is the four constant tooth arrays.
 */
package com.talvolor.android.ui.calendar.utils;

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
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.MenuItem2;

public class AppointUtils {

    //牙位范围 成人
    private final static String[] adultToothPositionUp = {"11", "12", "13", "14", "15", "16", "17", "18",
            "21", "22", "23", "24", "25", "26", "27", "28"};
    /**
     * Each range array is in ascending string order, because getCountInArea uses only its first
     * and last entries as bounds. Within the adult set and within the child set, the up and down
     * arrays have equal lengths, and the arch check relies on that.
     */
    private final static String[] adultToothPositionDown = {"31", "32", "33", "34", "35", "36", "37", "38",
            "41", "42", "43", "44", "45", "46", "47", "48"};
    //儿童
    private final static String[] childToothPositionUp = {"51", "52", "53", "54", "55", "61", "62", "63", "64", "65"};
    private final static String[] childToothPositionDown = {"71", "72", "73", "74", "75", "81", "82", "83", "84", "85"};

    /**
     * 条目下数据展示
     */
    public static String getAppointContent(AppointContent appointContent) {
        // Wrapping one entry in a list of one reuses the list formatting, and no newline is added
        // since it is also the last entry.
        ArrayList<AppointContent> appointContentList = new ArrayList<>();
        appointContentList.add(appointContent);
        return getAppointContent(appointContentList);
    }
    /**
     * 条目详情
     */
    public static String getAppointContent(List<AppointContent> appointContentList) {
        StringBuilder sb = new StringBuilder();
        // A null list is treated as empty, which yields the fallback text.
        if(appointContentList == null){
            appointContentList = new ArrayList<>();
        }

        //遍历其中需要展示的内容，如果没有适合的，需要提示
        for (int i = 0; i < appointContentList.size(); i++) {
            AppointContent appointContent = appointContentList.get(i);
            //展示牙位
            sb.append(getShowTeethString(appointContent.getTeeth()));
            List<ZLContent> tlZLContentList = appointContent.getzLContentList();
            //用于判断列表的前一个数据与下一个数据的大类是否相同
            String parent0 = "";
            String parent1 = "";
            String parent2 = "";
            // A size of zero writes "-无" in place of items. A non-zero size adds a "-" separator
            // only when a teeth string came before it.
            int size = CollectionUtils.size(tlZLContentList);
            if( size != 0){
                if(!TextTools.isEmpty(appointContent.getTeeth())){
                    sb.append("-");
                }
            }else{
                sb.append("-无");
            }

            // Items sharing a parent name are joined under one bracket. For items A and B under P,
            // then C under Q, the text is "P[A、B]；Q[C]；".
            for (int j = 0; j < size; j++) {
                ZLContent zLContent = tlZLContentList.get(j);
                parent0 = zLContent.getZlParentName();
                parent1 = "";
                if (j > 0) {
                    parent1 = tlZLContentList.get(j - 1).getZlParentName();    //与前一个数据的大类对比
                }
                // Opening: an item with no parent name starts a bare "[". An item whose parent
                // matches the previous one continues the group with "、". Otherwise its parent name
                // and "[" open a new group.
                if (TextTools.isEmpty(parent0)) {
                    sb.append("[");
                } else if((parent1 == null ? "" : parent1).equals(parent0)){
                    sb.append("、");
                } else {
                    sb.append(parent0).append("[");    //开始添加大类，此段分代码的结束处进行对照
                }
                //治疗项目
                sb.append(zLContent.getZlName());
                List<ZLContent> zlContentList = zLContent.getSubZLContent();
                if (CollectionUtils.size(zlContentList) > 0) {
                    // Sub-items follow a colon, joined by commas without a trailing comma.
                    sb.append(":");
                    for (int k = 0; k < zlContentList.size(); k++) {
                        ZLContent zLContentSub = zlContentList.get(k);
                        if (k < zlContentList.size() - 1) {
                            sb.append(zLContentSub.getZlName()).append(",");
                        } else {
                            sb.append(zLContentSub.getZlName());
                        }
                    }
                }

                //此段为判断当前数据与后一个数据的大类是否相同
                parent2 = "";
                // Closing: the bracket ends with "]；" when this is the last item or the next
                // item's parent differs. When the next parent matches, the group stays open for
                // the "、" branch.
                if (j < size - 1) {
                    parent2 = tlZLContentList.get(j + 1).getZlParentName();    //与后一个个数据的大类对比
                }
                if (TextTools.isEmpty(parent2)){
                    sb.append("]；");
                } else if (!parent2.equals(parent0)) {
                    sb.append("]；");
                }
            }
            // Entries are separated by newlines, so each entry's trailing "；" survives except on
            // the last one.
            if (i != appointContentList.size() - 1) {
                sb.append("\n");
            }
        }


        // Drops only the final character of the whole text, which removes the last "；". An entry
        // with no teeth and no items gives "-无", which becomes "-". Text of length 0 or 1 is kept
        // whole.
        String dataStr = sb.toString().length() > 1 ? sb.toString().substring(0, sb.toString().length() - 1) : sb.toString();

        if(!TextUtils.isEmpty(dataStr)) {
            String firstStr = dataStr.substring(0, 1);

            // Only the first character of the whole text is checked, so a "-" that starts a later
            // line stays. In the example above, "-" becomes empty.
            if (firstStr.equals("-")) {
                dataStr = dataStr.substring(1, dataStr.length());
            }
        }

        // Blank text, such as from an empty list or a bare "-无" entry, becomes the "没有治疗项目"
        // message.
        return !TextTools.isNotBlank(dataStr) ? "没有治疗项目" : dataStr;
    }


    /**
     * 展示牙齿内容确定
     */
    private static String getShowTeethString(String teeth) {
        if (TextTools.isEmpty(teeth)) {
            return "";
        }
        // Spaces are removed before splitting, so "11, 12" gives ["11","12"].
        String[] teethList = teeth.replaceAll(" ", "").split(",");
        // Only the first entry is compared, as a string. "51" sorts after "48" and selects the
        // child ranges, while "21" selects the adult ones.
        if (teethList[0].compareTo("48") > 0) {  //儿童牙位
            return getShowTeethString(teethList, childToothPositionUp, childToothPositionDown);
        } else {  //成人牙位
            return getShowTeethString(teethList, adultToothPositionUp, adultToothPositionDown);
        }
    }


    /**
     * 得到可显示在界面的牙齿数据（其事就是将范围的数据用“上颔”、“下颔”代替）
     *
     * @param rangeUp   上颔范围
     * @param rangeDown 下颔范围
     */
    private static String getShowTeethString(String[] teethList, String[] rangeUp, String[] rangeDown) {

        // One length serves both arches, which holds because each up and down pair has equal size.
        boolean isMoreThanUp = false;
        boolean isMoreThanDown = false;
        ArrayList<String> teethListArray = new ArrayList<>();
        Collections.addAll(teethListArray, teethList);
        int rangeCount = rangeUp.length;
        // The upper arch is counted first. A full match overwrites those entries with "0", and "0"
        // sorts below both ranges, so the lower count never sees them.
        int countInArea = getCountInArea(teethListArray, rangeUp);
        if (rangeCount == countInArea) {
            isMoreThanUp = true;
        }
        countInArea = getCountInArea(teethListArray, rangeDown);
        if (rangeCount == countInArea) {
            isMoreThanDown = true;
        }

        StringBuilder sb = new StringBuilder();
        // The label is chosen from the two flags. For example, all sixteen teeth 11–28 give "上颔",
        // and no tooth numbers are listed after it.
        if (isMoreThanUp && isMoreThanDown) {
            sb.append("全口").append(",  ");
        } else if (isMoreThanUp) {
            sb.append("上颔").append(",  ");
        } else if (isMoreThanDown) {
            sb.append("下颔").append(",  ");
        }
        for (String s : teethListArray) {
            // Skips the "0" markers left for a matched arch, as well as any empty entries.
            if (s.compareTo("0") > 0) {
                sb.append(s).append(",  ");
            }
        }
        // Cuts from the last comma to the end, removing the trailing ",  " separator. For example,
        // "11,12" returns "11,  12".
        sb.delete(sb.lastIndexOf(","), sb.length());
        return sb.toString();
    }


    /**
     * 得到某个范围内的成员数，此方法分贷的操作需要注意。
     * 因为牙齿的范围排序(11-18),(51-55)
     *
     * @param teethListArray  牙位数据
     * @param rangePositionStr 牙位范围数据
     * @return 在范围内的数据数
     */
    private static int getCountInArea(ArrayList<String> teethListArray, String[] rangePositionStr) {
        // Counts the entries that fall in the range and records their indexes. Only when the count
        // equals the range length does it mark those entries "0" in the caller's list. The list is
        // changed in place, and the count is returned either way.
        int teethListCount = teethListArray.size();
        int rangeCount = rangePositionStr.length;
        int[] teethRangeIndex = new int[rangeCount];    //用于记录在区域中的位置
        int result = 0;
        int teethRangeIndexCount = 0;
        for (int i = 0; i < teethListCount; i++) {
            String tooth = teethListArray.get(i);
            int min = tooth.compareTo(rangePositionStr[0]);
            int max = tooth.compareTo(rangePositionStr[rangeCount - 1]);
            // Both bounds are inclusive and tested by string order against the range's first and
            // last values only.
            if (min >= 0 && max <= 0) {
                result++;
                teethRangeIndex[teethRangeIndexCount++] = i;
            }
        }

        if (result == rangeCount) {
            for (int i = 0; i < rangeCount; i++) {
                teethListArray.set(teethRangeIndex[i], "0");
            }
        }
        return result;
    }

    /**
     * 弹出菜单
     */
    public static List<MenuItem2> showMenu(Appoint appoint, int i, boolean isExistPatRecord) {
        // The detail entry is always first. Every entry carries the same id, the caller's index i,
        // so the title alone tells the entries apart.
        List<MenuItem2> menuItem2List = new ArrayList<>();

        MenuItem2 detailItem = new MenuItem2();
        detailItem.id = "" + i;
        detailItem.title = "预约详情";
        menuItem2List.add(detailItem);

        // When isPatappo is 3, the patient-detail and image-upload entries are left out. Otherwise
        // the upload entry is always added, and the patient entry only when a record exists.
        if (3 != appoint.getIsPatappo()) {
            if (isExistPatRecord) {
                MenuItem2 menuItem2 = new MenuItem2();
                menuItem2.id = "" + i;
                menuItem2.title = "患者详情";
                menuItem2List.add(menuItem2);
            }

            MenuItem2 menuItem2 = new MenuItem2();
            menuItem2.id = "" + i;
            menuItem2.title = "上传影像";
            menuItem2List.add(menuItem2);
        }

        MenuItem2 menuItem2 = new MenuItem2();
        int hosType = appoint.getHosType();
        // Settlement appears only when feeFlag is 2. hosType 1 gets "结算" and any other value gets
        // "咨询费结算". For example, isPatappo 3, feeFlag 2 and hosType 1 give ["预约详情","结算"].
        if (appoint.getFeeFlag() == 2) {
            if (hosType == 1) {
                menuItem2.id = "" + i;
                menuItem2.title = "结算";
                menuItem2List.add(menuItem2);
            } else {
                menuItem2 = new MenuItem2();
                menuItem2.id = "" + i;
                menuItem2.title = "咨询费结算";
                menuItem2List.add(menuItem2);
            }
        }
        return menuItem2List;
    }

    /**
     * 根据数据规则获取预约卡中的标签列表
     */
    private static List<AppointTag> getTagList(Appoint data) {
        // Tags are added in a fixed order: transfer, initiator, then status, which is the order
        // initTagView shows them.
        List<AppointTag> tagList = new ArrayList<>();
        //转诊预约
        if (!TextTools.isEmpty(data.transferId) && !data.transferId.equals("0")) {
            AppointTag tag = new AppointTag();
            tag.label = "转诊预约";
            tag.color = "#b2a0e4";
            tagList.add(tag);
        }

        //发起人
        if (data.getIsPatappo() == 0) {
        } else {
            // A value of 0 adds no initiator tag. Values 1 and 3 get their own tags, and any other
            // value gets "患者发起".
            if (data.getIsPatappo() == 1) {
                //助理代发起
                AppointTag tag = new AppointTag();
                tag.label = "助理发起";
                tag.color = "#cda065";
                tagList.add(tag);
            } else if(data.getIsPatappo() == 3){
                AppointTag tag = new AppointTag();
                tag.label = "平台发起";
                tag.color = "#5fb3a6";
                tagList.add(tag);
            } else {
                //患者发起
                AppointTag tag = new AppointTag();
                tag.label = "患者发起";
                tag.color = "#94c49c";
                tagList.add(tag);
            }
        }

        // When hosType is 1, the "多点执业" tag comes before the status tag.
        if (data.getHosType() == 1) {
            AppointTag tag = new AppointTag();
            tag.label = "多点执业";
            tag.color = "#94b5c4";
            tagList.add(tag);

            // Only feeFlag values -1 through 2 map to a status here. Any other value adds no
            // status tag.
            switch (data.getFeeFlag()) {
                case -1:
                    AppointTag tag2 = new AppointTag();
                    tag2.label = "已取消";
                    tag2.color = "#989898";
                    tagList.add(tag2);
                    break;
                case 0:
                    AppointTag tag3 = new AppointTag();
                    tag3.label = "待医生确认";
                    tag3.color = "#ec5858";
                    tagList.add(tag3);
                    break;

                case 1:
                    AppointTag tag4 = new AppointTag();
                    tag4.label = "待平台确认";
                    tag4.color = "#ec5858";
                    tagList.add(tag4);
                    break;
                case 2:
                    AppointTag tag5 = new AppointTag();
                    tag5.label = "平台已确认";
                    tag5.color = "#989898";
                    tagList.add(tag5);
                    break;

            }
        } else {
            // Apart from -1 and 0, every feeFlag value, including 1 and 2, shows "已确认".
            switch (data.getFeeFlag()) {
                case -1:
                    AppointTag tag2 = new AppointTag();
                    tag2.label = "已取消";
                    tag2.color = "#989898";
                    tagList.add(tag2);
                    break;
                case 0:
                    AppointTag tag = new AppointTag();
                    tag.label = "待医生确认";
                    tag.color = "#ec5858";
                    tagList.add(tag);
                    break;
                default:
                    AppointTag tag6 = new AppointTag();
                    tag6.label = "已确认";
                    tag6.color = "#989898";
                    tagList.add(tag6);
                    break;
            }
        }
        return tagList;
    }

    /**
     * 初始化标签
     */
    public static void initTagView(Activity activity, View container, Appoint data) {
        List<AppointTag> tagList = getTagList(data);
        // The cast requires the container to be a LinearLayout.
        LinearLayout tagViewContainer = (LinearLayout) container;
        tagViewContainer.removeAllViews();    //防止在有缓存存在的情况下，重复添加标签
        for (int i = 0, size = tagList.size(); i < size; i++) {

            AppointTag tag = tagList.get(i);
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflating with a null parent means the layout root's layout_ attributes are ignored.
            // addView then uses the container's default layout parameters.
            TextView tagView = (TextView) inflater.inflate(R.layout.label_item_tag, null);
            tagView.setText(tag.label);
            // Colours are "#rrggbb" strings, which Color.parseColor accepts.
            tagView.setBackgroundColor(Color.parseColor(tag.color));
            tagViewContainer.addView(tagView);
        }
    }

    /**
     * Label text paired with a hex colour string, used only between getTagList and initTagView.
     */
    static class AppointTag {
        String label;
        String color;
    }

}
