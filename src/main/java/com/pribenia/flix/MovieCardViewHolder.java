/*
 * Looks up the views of one movie card and, once per holder, paints a fixed drawable into the
 * poster ImageView through Glide. The poster is center-cropped and given rounded corners whose
 * radius is 18 dp, converted to pixels with the activity's display density. Only the adapter's
 * activity is used here. The other view references are kept in fields for later binding.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public final class MovieCardViewHolder extends RecyclerView.ViewHolder {

    public final ImageView badgeImage;
    public final TextView titleText;
    public final ImageView thumbImage;
    public final TextView subtitleText;
    public final ImageView secondThumbImage;
    public final TextView secondSubtitleText;
    public final TextView ratingText;
    public final TextView durationText;
    public final TextView yearText;

    public MovieCardViewHolder(MatchAdapter adapter, View itemView) {
        super(itemView);
        // The poster view is kept only as a local, so code outside this constructor cannot reach
        // it through the holder.
        ImageView poster = (ImageView) itemView.findViewById(2131427795);
        badgeImage = (ImageView) itemView.findViewById(2131427799);
        titleText = (TextView) itemView.findViewById(2131428260);
        thumbImage = (ImageView) itemView.findViewById(2131427843);
        subtitleText = (TextView) itemView.findViewById(2131428433);
        secondThumbImage = (ImageView) itemView.findViewById(2131427844);
        secondSubtitleText = (TextView) itemView.findViewById(2131428434);
        ratingText = (TextView) itemView.findViewById(2131428325);
        durationText = (TextView) itemView.findViewById(2131428359);
        yearText = (TextView) itemView.findViewById(2131428360);

        LocalizedActivity activity2 = adapter.activity;
        // For example, density 2.0 gives 36 px. A density below about 0.056 truncates to 0, which
        // the next line raises to 1 because RoundedCorners requires a positive radius.
        int radius = (int) (activity2.getResources().getDisplayMetrics().density * 18.0f);
        if (radius < 1) radius = 1;

        MultiTransformation transformation = new MultiTransformation(new CenterCrop(), new RoundedCorners(radius));

        RequestOptions options = (RequestOptions) new RequestOptions().transform(transformation);
        try {
            // RESOURCE caches the transformed image on disk, and dontAnimate makes the poster
            // appear without a transition.
            RequestBuilder requestBuilder = Glide.with(activity2).load(2131231232).apply(options);
            ((RequestBuilder) ((RequestBuilder) requestBuilder.diskCacheStrategy(DiskCacheStrategy.RESOURCE)).dontAnimate()).into(poster);
        } catch (Exception unused) {
            try {
                // If Glide throws, the same drawable is set without cropping or rounding. A second
                // failure is ignored and leaves the poster as inflated.
                poster.setImageResource(2131231232);
            } catch (Exception unused2) {
            }
        }
    }
}
