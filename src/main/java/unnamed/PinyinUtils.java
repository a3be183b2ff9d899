/*
 * Converts names to a string of pinyin initials for sorting, and wires up the letter sidebar.
 * attachLetterIndexMask waits for layout through MaskLayoutListener, which calls
 * attachLetterIndex, and that installs a LetterTouchListener on the mask view. The WithOffset
 * variant differs only in adding 5 to each jump target.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import renravik.viewtools.R;

import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
	/**
	 * 汉字转换为汉语拼音
	 * 
	 * @param chines
	 *            汉字
	 * @return 拼音
	 */
	public static String toPinyin(String chines) {
		StringBuilder pinyinName = new StringBuilder();
		// The input must be non-null; callers check for empty names first.
		char[] nameChar = chines.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (char c : nameChar) {
			// Characters above 128 contribute only the first letter of their first pinyin reading,
			// and ones with no reading are dropped; lower characters are kept, so "Li 明" becomes
			// "Li m" before cleanup.
			if (c > 128) {
				try {
					String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(c, defaultFormat);
					if (pinyinArray != null) {
						pinyinName.append(pinyinArray[0].charAt(0));
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinName.append(c);
			}
		}
		// Removing \W drops spaces and punctuation, leaving letters, digits and underscores, so
		// the example above ends as "Lim".
		return pinyinName.toString().replaceAll("\\W", "").trim();
	}
	
	public static void attachLetterIndexMask( final Activity activity,final RelativeLayout mainlayout,final ListView listView,final Map letterIndex ){
		//确认布局加载完成之后才能向下执行
		mainlayout.getViewTreeObserver().addOnGlobalLayoutListener(new MaskLayoutListener(mainlayout, activity, listView, letterIndex));
	}
	
	
	/**
	 * 检测字母索引位置
	 */
	public static void attachLetterIndex(Activity activity,View maskView,LinearLayout pysLl,ListView listView,Map<String,Integer> letterIndex ){
		attachLetterIndexImpl(activity,maskView,pysLl,listView,letterIndex,0);
	}
	public static void attachLetterIndexWithOffset(Activity activity,View maskView,LinearLayout pysLl,ListView listView,Map<String,Integer> letterIndex ){
		attachLetterIndexImpl(activity,maskView,pysLl,listView,letterIndex,5);
	}
	private static void attachLetterIndexImpl(Activity activity,View maskView,LinearLayout pysLl,ListView listView,Map<String,Integer> letterIndex,final int offset ){
		//每个索引字母的高度
		final float letterHeight = activity.getResources().getDimension(R.dimen.search_letter_height);
		
		maskView.setOnTouchListener(new LetterTouchListener(pysLl, letterHeight, listView, letterIndex, activity, offset));
	}
}
