/*
 * Wraps the views of the activity_classification layout: an inflate call builds the layout and
 * hands its root to bind, which looks up an ImageView, a TextView and two RecyclerViews by id and
 * stores them in public final fields. bind either returns a binding whose fields are all non-null
 * or throws, so callers never need to null-check the fields; getRoot returns the root cast to
 * LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityClassificationBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgPlanet;

  @NonNull
  public final RecyclerView keysRecyclerView;

  @NonNull
  public final TextView txtTotalStars;

  @NonNull
  public final RecyclerView valuesRecyclerView;

  /**
   * Private, so instances come only from bind, and only after every lookup has succeeded.
   */
  private ActivityClassificationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgPlanet, @NonNull RecyclerView keysRecyclerView,
      @NonNull TextView txtTotalStars, @NonNull RecyclerView valuesRecyclerView) {
    this.rootView = rootView;
    this.imgPlanet = imgPlanet;
    this.keysRecyclerView = keysRecyclerView;
    this.txtTotalStars = txtTotalStars;
    this.valuesRecyclerView = valuesRecyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClassificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClassificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root itself, which bind
    // needs, while a non-null parent still supplies matching layout params; the manual addView
    // then requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_classification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClassificationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.imgPlanet;
      ImageView imgPlanet = ViewBindings.findChildViewById(rootView, id);
      if (imgPlanet == null) {
        break missingId;
      }

      id = R.id.keysRecyclerView;
      RecyclerView keysRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (keysRecyclerView == null) {
        break missingId;
      }

      id = R.id.txtTotalStars;
      TextView txtTotalStars = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalStars == null) {
        break missingId;
      }

      id = R.id.valuesRecyclerView;
      RecyclerView valuesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (valuesRecyclerView == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a LinearLayout.
      return new ActivityClassificationBinding((LinearLayout) rootView, imgPlanet,
          keysRecyclerView, txtTotalStars, valuesRecyclerView);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message names the
    // absent view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
