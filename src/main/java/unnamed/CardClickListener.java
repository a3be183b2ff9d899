/*
 * Marks the tapped card as the only current style and redraws the grid. Each card in the adapter's
 * list gets isCurrType 1 if its typeid equals the tapped card's and 0 otherwise, and the matching
 * typeid becomes the adapter's selection.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.mine.bean.CardStyleResponse;
import com.torvenex.developtools.tools.CollectionUtils;

// 点击某一张名片
class CardClickListener implements View.OnClickListener{
    final CardStyleAdapter adapter;
    final CardStyleResponse card;

    CardClickListener(CardStyleAdapter adapter, CardStyleResponse card){
        this.adapter = adapter;
        this.card = card;
    }

    @Override
    public void onClick(View v){// 点击某一张名片
        if (CollectionUtils.isNotBlank(adapter.cards)){
            for (CardStyleResponse c : adapter.cards){
                // c.getTypeid() must be non-null, since equals is called on it.
                if (c.getTypeid().equals(card.getTypeid())){
                    c.setIsCurrType(1);
                    adapter.selectedTypeId = card.getTypeid();
                }else{
                    c.setIsCurrType(0);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
