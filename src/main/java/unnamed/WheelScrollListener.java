/*
 * Scroll listener for WheelView. When scrolling stops it snaps the list to a whole item and
 * reports the selected index to the wheel's listener. In circular mode it shifts currentItem as
 * the list nears either end and calls update.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.talvolor.android.view.WheelView;

public class WheelScrollListener implements AbsListView.OnScrollListener{

    final WheelView wheelView;

    public WheelScrollListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState == SCROLL_STATE_IDLE){
            View first = wheelView.lv.getChildAt(0);

            int firstY = first.getTop();
            int height = first.getHeight();

            int firstItem = wheelView.lv.getFirstVisiblePosition();

            // If more than half of the top child is hidden, the next item is picked; e.g. height
            // 60, top -35 gives -35 < -30, so firstItem grows by one.
            if(firstY < -height / 2){
                firstItem ++;
            }


            wheelView.lv.setSelection(firstItem);

            if(wheelView.isCircle){
                // Java's % keeps the sign, so a negative offset is wrapped by adding the length;
                // e.g. 5 shown, firstItem 1, currentItem 0, 10 items gives (1-2+0)%10 = -1, index
                // 9.
                int off = (firstItem - (wheelView.showItemNum - 1) / 2 + wheelView.currentItem) % wheelView.items.length;
                wheelView.currentIndex = off<0? off + wheelView.items.length: off;

            }else{
                wheelView.currentIndex = firstItem;
            }

            wheelView.listener.onItemChange(wheelView.currentIndex, wheelView.items[wheelView.currentIndex]);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if(wheelView.isCircle){
            if(firstVisibleItem == 0){
                wheelView.currentItem = (wheelView.currentItem -2 );

                if(wheelView.currentItem < 0){ // 循环列表
                    wheelView.currentItem = wheelView.currentItem + wheelView.items.length;

                }
                wheelView.currentIndex = wheelView.currentItem;
                wheelView.update();
            }else if(firstVisibleItem >= (wheelView.showItemNum - 2)){
                // currentItem moves ahead by how far firstVisibleItem is past the middle and is
                // wrapped by one length; e.g. 5 shown, 10 items, currentItem 9, firstVisibleItem 3
                // gives 10, which wraps to 0.
                wheelView.currentItem = ( wheelView.currentItem+(firstVisibleItem -(wheelView.showItemNum - 1)/2) );
                if(wheelView.currentItem >= wheelView.items.length){
                    wheelView.currentItem = wheelView.currentItem - wheelView.items.length;

                }
                wheelView.currentIndex = wheelView.currentItem;
                wheelView.update();
            }

        }
    }
}
