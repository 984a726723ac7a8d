package com.pribenia.flix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Looks up the card views once and loads a fixed drawable into the poster view, which is not kept
 * as a field.
 */
public final class MovieCardViewHolder extends f1.i0_2 {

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
        // Radius scales with screen density as 18 dp, e.g. 36 px at density 2.0. It is floored at
        // 1 so a tiny density never gives 0.
        int radius = (int) (activity2.getResources().getDisplayMetrics().density * 18.0f);
        if (radius < 1) radius = 1;

        n1.e transformation = new n1.e(new w1.g_2(), new w1.x_2(radius));

        F1.g_2 options = (F1.g_2) new F1.g_2().M(transformation, true);
        try {
            com.bumptech.glide.n_2 requestBuilder = com.bumptech.glide.c_2.c(activity2).d(activity2).t(2131231232).R_4(options);
            ((com.bumptech.glide.n_2) ((com.bumptech.glide.n_2) requestBuilder.l(p1.k_2.e)).m()).X(poster);
        } catch (Exception unused) {
            // If building or starting the Glide request throws, the same drawable is set directly
            // without the transformation. A failure there is ignored.
            try {
                poster.setImageResource(2131231232);
            } catch (Exception unused2) {
            }
        }
    }
}
