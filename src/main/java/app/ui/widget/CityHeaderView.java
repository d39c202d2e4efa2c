/*
 * Builds a header row for a sectioned list on top of TitledItemView, painting a fixed light
 * background at construction and finding its title text and location icon by id again on each
 * getter call.
 */
package app.ui.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.util.ViewFinder;
import app.ui.widget.sectioned.IndexPath;
import app.ui.widget.item.TitledItemView;
import com.gartetor.R;

public class CityHeaderView extends TitledItemView {
  @Override
  public TextView getTitleView() {
    return (TextView) ViewFinder.find(this, R.id.tvName);
  }

  public CityHeaderView(Context context, IndexPath indexPath, int layout) {
    super(context, indexPath, layout);
    setBackgroundColor(getResources().getColor(R.color.bg_efeff4));
  }

  public ImageView getIcon() {
    return (ImageView) ViewFinder.find(this, R.id.ivLocation);
  }
}
