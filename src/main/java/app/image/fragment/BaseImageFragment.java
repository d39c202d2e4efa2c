/*
 * Shows one image in a fragment whose layout a subclass supplies. withImageUrl stores the URL in
 * the arguments. onCreateView inflates the subclass layout and wires the image view, which must
 * exist before onActivityCreated reads the arguments. The bitmap comes from the hashed local cache
 * path when one loads from there; otherwise loadImage starts a download whose listener receives
 * this fragment and the target path.
 */
package app.image.fragment;

import app.cache.CachePaths;
import app.image.loader.ImageLoaderManager;
import app.download.util.StringUtils;

import com.gartetor.R;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

public abstract class BaseImageFragment extends Fragment implements View.OnClickListener {

	public ImageView imageView;
	public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();

	// Lets the download listener hand a loaded bitmap back to the fragment.
	public static void applyBitmap(BaseImageFragment fragment, Bitmap bitmap) {
		fragment.displayBitmap(bitmap);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments must have been set through withImageUrl, otherwise getArguments returns null
		// here.
		Bundle bundle = getArguments();
		String imageUrl = bundle.getString("image_download_url");

		Bitmap bitmap = imageLoader.loadLocalBitmap(CachePaths.getHashedImagePath(imageUrl));
		if (bitmap != null) {
			displayBitmap(bitmap);
		} else {
			loadImage(imageUrl);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(getLayoutResId(), container, false);
		imageView = (ImageView) contentView.findViewById(R.id.iv_image);
		imageView.setOnClickListener(this);

		return contentView;
	}

	public abstract int getLayoutResId();

	public void setFitXYScale() {
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	public static BaseImageFragment withImageUrl(BaseImageFragment fragment, String imageUrl) {
		Bundle bundle = new Bundle();
		bundle.putString("image_download_url", imageUrl);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Every displayed bitmap is stretched to fill the view, because FIT_XY is applied after the
	 * bitmap is set.
	 */
	public final void displayBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		setFitXYScale();
	}

	public final void loadImage(String imageUrl) {
		String imagePath = CachePaths.getHashedImagePath(imageUrl);

		// No download starts when the hashed path is empty or a file already exists there.
		if (!StringUtils.isEmpty(imagePath)) {
			File imageFile = new File(imagePath);
			if (!imageFile.exists()) {
				imageLoader.loadImage(imageUrl, new ImageDownloadListener(this, imagePath));
			}
		}
	}

}
