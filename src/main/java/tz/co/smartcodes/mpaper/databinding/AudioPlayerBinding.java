/*
 * Binds the audio player panel whose LinearLayout root is also exposed as bottomSheet: bind casts
 * the root, then finds twelve required child views in a fixed nested order and stores them with
 * the root in final public fields. Each lookup runs only when the previous one succeeded; on the
 * first miss, the id variable, still set to that view's id, is turned into a resource name and
 * thrown in a NullPointerException, so a returned binding has no null field.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

public final class AudioPlayerBinding implements ViewBinding {
    /**
     * Same object as bottomSheet; both come from the root passed to bind.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Not a child lookup: bind sets this to the root view itself, so it is present whenever the
     * root casts.
     */
    @NonNull
    public final LinearLayout bottomSheet;

    @NonNull
    public final ImageButton btnBackward;

    @NonNull
    public final ImageButton btnForward;

    /**
     * Typed as ImageView while the neighbouring controls are ImageButton, and btnPlay is a
     * LinearLayout; the layout must use compatible view types for these ids or the casts in bind
     * throw ClassCastException.
     */
    @NonNull
    public final ImageView btnPause;

    @NonNull
    public final LinearLayout btnPlay;

    @NonNull
    public final ImageButton btnShare;

    @NonNull
    public final ImageButton btnVolume;

    @NonNull
    public final TextView channelName;

    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final LinearLayout spinnerLoader;

    @NonNull
    public final TextView storyName;

    @NonNull
    public final TextView txtSongTime;

    @NonNull
    public final TextView txtStartTime;

    private AudioPlayerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomSheet,
            @NonNull ImageButton btnBackward, @NonNull ImageButton btnForward,
            @NonNull ImageView btnPause, @NonNull LinearLayout btnPlay,
            @NonNull ImageButton btnShare, @NonNull ImageButton btnVolume,
            @NonNull TextView channelName, @NonNull SeekBar seekBar,
            @NonNull LinearLayout spinnerLoader, @NonNull TextView storyName,
            @NonNull TextView txtSongTime, @NonNull TextView txtStartTime) {
        this.rootView = rootView;
        this.bottomSheet = bottomSheet;
        this.btnBackward = btnBackward;
        this.btnForward = btnForward;
        this.btnPause = btnPause;
        this.btnPlay = btnPlay;
        this.btnShare = btnShare;
        this.btnVolume = btnVolume;
        this.channelName = channelName;
        this.seekBar = seekBar;
        this.spinnerLoader = spinnerLoader;
        this.storyName = storyName;
        this.txtSongTime = txtSongTime;
        this.txtStartTime = txtStartTime;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the panel is not attached and gets no parent layout params, so the caller
        // must place getRoot().
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the return value the panel root, which bind requires; attaching is done by
        // hand next, so attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.audio_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AudioPlayerBinding bind(@NonNull View rootView) {
        // The cast runs before any lookup, so a root that is not a LinearLayout throws
        // ClassCastException rather than the missing-view error.
        LinearLayout bottomSheet = (LinearLayout) rootView;

        // id is updated before each lookup so that, after a miss, it still identifies the view
        // that was not found.
        int id;
        missingId: {
            id = R.id.btnBackward;
            // findChildViewById searches below rootView and returns null on no match, which skips
            // every later check.
            ImageButton btnBackward = ViewBindings.findChildViewById(rootView, id);
            if (btnBackward != null) {
                id = R.id.btnForward;
                ImageButton btnForward = ViewBindings.findChildViewById(rootView, id);
                if (btnForward != null) {
                    id = R.id.btnPause;
                    ImageView btnPause = ViewBindings.findChildViewById(rootView, id);
                    if (btnPause != null) {
                        id = R.id.btnPlay;
                        LinearLayout btnPlay = ViewBindings.findChildViewById(rootView, id);
                        if (btnPlay != null) {
                            id = R.id.btnShare;
                            ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
                            if (btnShare != null) {
                                id = R.id.btnVolume;
                                ImageButton btnVolume = ViewBindings.findChildViewById(rootView, id);
                                if (btnVolume != null) {
                                    id = R.id.channelName;
                                    TextView channelName = ViewBindings.findChildViewById(rootView, id);
                                    if (channelName != null) {
                                        id = R.id.seekBar;
                                        SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
                                        if (seekBar != null) {
                                            id = R.id.spinner_loader;
                                            LinearLayout spinnerLoader = ViewBindings.findChildViewById(rootView, id);
                                            if (spinnerLoader != null) {
                                                id = R.id.storyName;
                                                TextView storyName = ViewBindings.findChildViewById(rootView, id);
                                                if (storyName != null) {
                                                    id = R.id.txtSongTime;
                                                    TextView txtSongTime = ViewBindings.findChildViewById(rootView, id);
                                                    if (txtSongTime != null) {
                                                        id = R.id.txtStartTime;
                                                        TextView txtStartTime = ViewBindings.findChildViewById(rootView, id);
                                                        if (txtStartTime != null) {
                                                            // Reached only after all twelve lookups; rootView
                                                            // and bottomSheet are passed as the same object.
                                                            return new AudioPlayerBinding((LinearLayout) rootView,
                                                                    bottomSheet, btnBackward, btnForward, btnPause,
                                                                    btnPlay, btnShare, btnVolume, channelName, seekBar,
                                                                    spinnerLoader, storyName, txtSongTime,
                                                                    txtStartTime);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if seekBar is absent, the six buttons and channelName are found, id is left at
        // R.id.seekBar, and the message ends with a name of the form package:id/seekBar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
