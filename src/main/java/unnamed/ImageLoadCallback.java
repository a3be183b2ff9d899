/*
 * Handles the xUtils drawable load result for one image row. A result is shown only if the row's
 * tag still equals this message's image path; a row rebound to another message drops it. If the
 * message had no stored size, the bitmap size is saved on the message and the box is resized with
 * the same fit rule as ImageChatItem. Errors, cancellation and completion do nothing, so a failed
 * load leaves the image cleared.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.torvenex.developtools.ViewUtils;

import org.xutils.common.Callback;

class ImageLoadCallback
        implements Callback.CommonCallback {

    final ImageChatItem owner;
    final ChatMessage message;
    final ChatItemBase.ChatViewHolder holder;

    ImageLoadCallback(
                ImageChatItem owner,
                ChatMessage message,
                ChatItemBase.ChatViewHolder holder)
    {
        this.owner = owner;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public void onSuccess(Object result) {
        // A recycled row now carries another message's path in its tag, so a late result is not
        // drawn into it.
        if (!TextUtils.equals(message.getMsgImgurl(), (String) holder.imageLayout.getTag())) {
            return;
        }
        Drawable drawable = (Drawable) result;
        showDrawable(drawable);
    }

    public void showDrawable(Drawable drawable){
        // Saving the size on the message lets later binds size the box before loading; the
        // drawable is cast to BitmapDrawable to read it.
        if (message.getImgW() <= 0 || message.getImgH() <= 0) {
            // 计算图片的宽高
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            message.setImgW(width);
            message.setImgH(height);

            int w = 0;
            int h = 0;
            // 计算出宽高比
            if (width / (float) height > 1) {
                w = owner.imageMaxPx; // 固定宽度,按宽度计算高度
                h = owner.imageMaxPx * height / width;
            } else {
                h = owner.imageMaxPx; // 固定高度,按高度计算宽度
                w = owner.imageMaxPx * width / height;
            }
            ViewUtils.setWH(holder.imageLayout,w,h);
        }
        holder.imageView.setImageDrawable(drawable);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
