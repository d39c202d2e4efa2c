/*
 * Opens the image viewer for the ranking carousel's selected page. It passes the fragment's
 * currentPosition and the "ranking" source, starts the viewer with request code 0 so the result
 * reaches RankingFragment.onActivityResult, and sets a fade transition.
 */
package app.library.gallery;

import static app.library.gallery.RankingFragment.getCurrentPosition;

import android.content.Intent;
import android.view.View;

import com.gartetor.R;
import com.gartetor.ui.BestBeautifulLibImageActivity;

public class RankingItemClickListener implements View.OnClickListener {

	public final RankingFragment.RankingPagerAdapter holder;

	public RankingItemClickListener(RankingFragment.RankingPagerAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(holder.owner.getActivity(), BestBeautifulLibImageActivity.class);
		intent.putExtra("position", getCurrentPosition(holder.owner));
		intent.putExtra("from", "ranking");
		holder.owner.startActivityForResult(intent, 0);
		holder.owner.getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}

}
