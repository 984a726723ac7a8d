/*
 * Routes a list click by kind to one of three screens. Kind 0 filters the viewer's JSON array down
 * to the entries matching the clicked label and shows them as text. Kind 1 opens the search result
 * at the clicked position, and any other kind opens the recording at that position. The activity
 * is stored as LocalizedActivity and cast to the concrete screen only when a click arrives, so the
 * kind must match the screen passed to the constructor.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ListItemClickHandler
        implements AdapterView.OnItemClickListener {

    public final int kind;

    public final LocalizedActivity activity;

    public ListItemClickHandler(
            LocalizedActivity activity,
            int kind
    ) {
        this.kind = kind;
        this.activity =
                activity;
    }

    @Override
    public final void onItemClick(
            AdapterView parent,
            View view,
            int position,
            long id
    ) {

        switch (kind) {

            case 0: {
                EpisodesJsonViewerActivity activity =
                        (EpisodesJsonViewerActivity) this.activity;

                // position indexes filteredItems, so that list must be in the same order the
                // adapter shows.
                String key =
                        (String) activity.filteredItems.get(
                                position
                        );

                try {

                    // selectedJson is parsed again on each click. A value that is not a JSON array
                    // throws into the catch below, which shows the error text.
                    JSONArray array =
                            new JSONArray(
                                    activity.selectedJson
                            );

                    JSONArray result =
                            new JSONArray();

                    int length =
                            array.length();

                    for (int index = 0; index < length; index++) {

                        JSONObject json =
                                array.optJSONObject(
                                        index
                                );

                        if (json != null) {

                            // An object entry matches when itemLabel, given the entry and its
                            // index, yields exactly the clicked key. Several entries sharing that
                            // label are all kept.
                            String label =
                                    activity.itemLabel(
                                            json,
                                            index
                                    );

                            if (Intrinsics.areEqual(
                                    label,
                                    key
                            )) {
                                result.put(
                                        json
                                );
                            }

                        } else {

                            Object object =
                                    array.opt(
                                            index
                                    );

                            // Other entries compare by trimmed text, and the trimmed form is what
                            // gets added, so " 42 " with key "42" adds "42".
                            String value =
                                    object != null
                                            ? object.toString()
                                            : null;

                            if (value == null) {
                                value = "";

                            } else {

                                value =
                                        StringsKt.trim(
                                                value
                                        ).toString();
                            }

                            if (value.equals(key)) {
                                result.put(
                                        value
                                );
                            }
                        }
                    }

                    TextView jsonBox =
                            activity.jsonBox;

                    if (jsonBox == null) {

                        Intrinsics.throwUninitializedPropertyAccessException(
                                "jsonBox"
                        );
                        throw null;
                    }

                    String text;

                    if (result.length() > 0) {
                        // Pretty-prints with an indent of 2 spaces per level.
                        text =
                                result.toString(2);

                    } else {
                        text =
                                "Nada encontrado";
                    }

                    jsonBox.setText(
                            text
                    );

                } catch (Exception error) {

                    TextView jsonBox =
                            activity.jsonBox;

                    // If jsonBox is unset, the throw inside the try lands here and this check
                    // throws again, so the exception leaves onItemClick.
                    if (jsonBox == null) {

                        Intrinsics.throwUninitializedPropertyAccessException(
                                "jsonBox"
                        );
                        throw null;
                    }

                    jsonBox.setText(
                            "Erro: " +
                                    error.getMessage()
                    );
                }

                return;
            }

            case 1: {
                GoogleTvSearchActivity activity =
                        (GoogleTvSearchActivity) this.activity;

                int version =
                        GoogleTvSearchActivity.ZERO;

                // Kinds 1 and default pass the clicked position straight to the screen, which
                // picks the item itself.
                activity.openItemDetails(
                        position
                );

                return;
            }

            default: {
                RecordingsActivity activity =
                        (RecordingsActivity) this.activity;

                int version =
                        RecordingsActivity.MAX_VISIBLE_ROWS;

                activity.openRecording(
                        position
                );

                return;
            }
        }
    }
}
