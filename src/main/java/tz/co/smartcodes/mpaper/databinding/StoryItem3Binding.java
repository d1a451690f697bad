/*
 * Collects the mini player row's root and its six child views into one object so player code can
 * set cover, title, duration and seek position and attach handlers to the two image buttons.
 * inflate creates the row from the layout and passes it to bind; bind finds each child by id in a
 * fixed order and either builds the binding or throws with the resource name of the first id not
 * found.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

/**
 * Binds the mini player row of R.layout.story_item3: cover, title, duration, seek bar, play/pause
 * and close buttons.
 */
public final class StoryItem3Binding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, the view to add to a parent.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnPause;

  @NonNull
  public final ImageView closePlayer;

  @NonNull
  public final TextView duration;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ImageView storyCover;

  @NonNull
  public final TextView storyTitle;

  /**
   * Private, so bind is the only way to build one and every field is non-null once it returns.
   */
  private StoryItem3Binding(@NonNull LinearLayout rootView, @NonNull ImageView btnPause,
      @NonNull ImageView closePlayer, @NonNull TextView duration, @NonNull SeekBar seekBar,
      @NonNull ImageView storyCover, @NonNull TextView storyTitle) {
    this.rootView = rootView;
    this.btnPause = btnPause;
    this.closePlayer = closePlayer;
    this.duration = duration;
    this.seekBar = seekBar;
    this.storyCover = storyCover;
    this.storyTitle = storyTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoryItem3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoryItem3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; parent, if any, only supplies layout parameters, and addView
    // below attaches when asked, needing a non-null parent then.
    View root = inflater.inflate(R.layout.story_item3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoryItem3Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first view not found breaks out with id still holding its id, so only that one is
    // reported.
    missingId: {
      // Order matters for error messages: a row missing both seekBar and story_title reports only
      // seekBar.
      id = R.id.btnPause;
      ImageView btnPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPause == null) {
        break missingId;
      }

      id = R.id.close_player;
      ImageView closePlayer = ViewBindings.findChildViewById(rootView, id);
      if (closePlayer == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.story_cover;
      ImageView storyCover = ViewBindings.findChildViewById(rootView, id);
      if (storyCover == null) {
        break missingId;
      }

      id = R.id.story_title;
      TextView storyTitle = ViewBindings.findChildViewById(rootView, id);
      if (storyTitle == null) {
        break missingId;
      }

      // Class checks happen at each assignment above and at this root cast, so a seekBar id on a
      // view that is not a SeekBar, or a root that is not a LinearLayout, throws
      // ClassCastException rather than the missing-view error.
      return new StoryItem3Binding((LinearLayout) rootView, btnPause, closePlayer, duration,
          seekBar, storyCover, storyTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
