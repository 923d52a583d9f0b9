/*
 * A clickable text span that holds a video id: a click posts a LabelHolder built from that id to
 * the default EventBus, and the span is drawn without an underline.
 */
package app.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jallatia.android.feast.recipe.video.LabelHolder;

public class VideoSpan extends ClickableSpan {

    String videoId;

    @Override
    public void onClick(View view) {
        LogUtil.debug("VideoSpan onClick: " + videoId);
        org.greenrobot.eventbus.EventBus.getDefault().post(new LabelHolder(videoId));
    }

    public VideoSpan(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Runs after the default link styling, so the link colour stays but its underline is
        // removed.
        ds.setUnderlineText(false);
    }

}
