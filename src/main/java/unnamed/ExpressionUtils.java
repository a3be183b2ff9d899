/*
 * Builds the emoji panel. getExpressionNames collects key names from SmileUtils by reflection.
 * createExpressionView turns one slice of those names into a grid page that ends with the delete
 * key. setupPageIndicator draws one dot per page and hooks the pager. The caller supplies both the
 * pages and the dot count, and the two must agree.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvolor.android.R;
import com.simen.emojicon.view.SmileUtils;
import com.torvenex.developtools.tools.ConversionUnits;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Emoji panel: the keys are the names of SmileUtils' public String fields, 20 to a page plus the
 * delete key.
 */
public class ExpressionUtils {

    /**
     * Emoji per page; the delete key is added on top, so a full page has 21 cells.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Up to count key names, in the order SmileUtils declares them.
     */
    public static List<String> getExpressionNames(int count) {
        List<String> names = new ArrayList<>();
        for (Field field : SmileUtils.class.getFields()) {
            // Checked before adding, so the list never exceeds count; a count of 0 returns an
            // empty list.
            if (names.size() >= count) {
                break;
            }
            // getFields returns only public fields, so non-public constants never become keys.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                names.add(field.getName());
            }
        }
        return names;
    }

    /**
     * One page (1-based) of the grid; a click appends the face to editText or deletes before the
     * cursor.
     */
    public static View createExpressionView(Activity activity, List<String> names, int page, EditText editText) {
        View view = View.inflate(activity, R.layout.expression_gridview, null);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<>();
        // For example, with 45 names, page 2 covers indexes 20 to 39 and page 3 covers 40 to 44.
        // Page 4 starts at 60, past the end, so it shows only the delete key.
        int start = (page - 1) * PAGE_SIZE;
        int end = Math.min(page * PAGE_SIZE, names.size());
        if (start < end) {
            list.addAll(names.subList(start, end));
        }
        // Added after the slice, so the delete key is always the last cell.
        list.add("delete_expression");
        ExpressionAdapter adapter = new ExpressionAdapter(activity, list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ExpressionClickListener(adapter, editText, activity));
        return view;
    }

    /**
     * One dot per page in layout; the pager keeps the dot of the shown page marked.
     */
    public static void setupPageIndicator(Activity activity, int size, ViewPager viewPager, LinearLayout layout) {
        // Cleared first so that repeated calls do not stack dots; each call still adds one more
        // page listener.
        layout.removeAllViews();
        // A 4 dp gap on each side, converted to pixels for this screen.
        int margin = ConversionUnits.dp2px(activity, 4);
        for (int i = 0; i < size; i++) {
            ImageView dot = new ImageView(activity);
            // The first page starts selected.
            dot.setImageResource(i == 0 ? R.mipmap.msg_face_point_selected : R.mipmap.msg_face_point_normal);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            layout.addView(dot, params);
        }
        viewPager.addOnPageChangeListener(new PageIndicatorListener(size, layout));
    }
}
