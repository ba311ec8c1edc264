/*
 * Lays out the photos of one moment inside a square FrameLayout whose side is the screen width
 * minus 30dp. Each addItem overload first empties the container and resets its height. A single
 * picture gets its own size from changeOneImageViewHeight, which also shrinks the container for
 * wide images. Two to nine pictures are placed as absolutely positioned tiles: getParams gives the
 * sizes and getMargin gives the offsets, and both lists are indexed by the same tile index. A
 * centred 50x50 overlay image sits above the grid and is hidden unless showRefresh or the Bitmap
 * overload shows it.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.models.MomentPhotos;
import me.garlenex.models.Photo.Photos;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.ImageUtils;
import me.garlenex.utils.BitmapUtils;

public class MomentImageView extends RelativeLayout {
	private RelativeLayout.LayoutParams params;
	boolean isClick = false;
	/**
	 * Large URLs of the tiles in display order, so an entry's index matches the index given to
	 * ImageIndexClickListener; it is reset only when clearViews finds children to remove.
	 */
	ArrayList<CharSequence> currClickData; // 当前点击的数据
	/**
	 * Only the path-list overload of addItem sets this, and clearViews never resets it.
	 */
	List<String> currData; // 添加图片的数据
	/**
	 * Shared between calls: changeOneImageViewHeight and the tile loops overwrite it, and addView
	 * must read it right after it is written.
	 */
	FrameLayout.LayoutParams imageLP = null; // 图片的大小、边距等布局参数
	List<ImageView> listImage; // 这里只的是图片的布局容器(FrameLayout)中的图片布局(ImageView)
	private FrameLayout container;
	private ImageView image_refresh;
	private Context mContext;
	/**
	 * Side length S of the square container in pixels; every tile size and offset below is a
	 * fraction of it.
	 */
	private int height;
	OnImageItemClickListener onImageClickListener;

	public MomentImageView(Context context) {
		super(context);
		this.setBackgroundColor(Color.WHITE);
		mContext = context;
		// For example, a 1080 px wide screen at density 2 gives S = 1080 - 60 = 1020.
		height = AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(30);
		this.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		container = new FrameLayout(context);
		// The width fills the parent minus the 15dp margins on each side, and the height is S, so
		// the container starts square.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		layoutParams.setMargins(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
		addView(container, layoutParams);

		image_refresh = new ImageView(context);
		image_refresh.setVisibility(View.GONE);
		image_refresh.setImageResource(R.drawable.bg_moment_fresh);
		image_refresh.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image_refresh.setOnClickListener(new RefreshClickListener(this));
		// Added after the container, so it draws on top of it at the centre.
		addView(image_refresh, LayoutHelper.createRelative(50, 50, RelativeLayout.CENTER_IN_PARENT));
	}

	public void setOnImageClickListener(OnImageItemClickListener imageClick) {
		this.onImageClickListener = imageClick;
	}

	public void setContainerOnClickListener(OnClickListener containerClick) {
		// The caller's listener is wrapped together with this view rather than set directly.
		container.setOnClickListener(new ContainerClickListener(this, containerClick));
	}

	public void showRefresh(boolean showRefresh) {
		if (showRefresh)
			image_refresh.setVisibility(View.VISIBLE);
		else
			image_refresh.setVisibility(View.GONE);
	}

	public List<String> getData() {
		return currData;
	}

	/**
	 * Reads the URLs and the pixel size from either photo model; any other type gives null.
	 */
	private PhotoData getPhotoData(Object obj) {
		PhotoData data = null;
		if (obj instanceof Photos) {
			Photos p = (Photos) obj;
			data = new PhotoData(this, p.geturl(), p.getLargeUrl(), p.getWidth(), p.getHeight());
		} else if (obj instanceof MomentPhotos) {
			MomentPhotos p = (MomentPhotos) obj;
			data = new PhotoData(this, p.geturl(), p.getLargeUrl(), p.getWidth(), p.getHeight());
		}
		return data;
	}

	public void clearViews() {
		if (container != null) {
			// An empty container is left as it is, so the height and click data are only reset
			// when there was something to remove.
			if (container.getChildCount() >= 1) {
				container.removeAllViews();
				changeHeight(height);
				currClickData = null;
			}
		}
	}

	// set Click Data
	private void setClickData(PhotoData data) {
		// Created lazily and appended to, so the list keeps the order in which tiles are added.
		if (currClickData == null)
			currClickData = new ArrayList<CharSequence>();
		CharSequence large_url = data.getLarge_url();
		currClickData.add(large_url);
	}

	/**
	 * Shows one bitmap at its own aspect ratio and turns the overlay into a play icon above it.
	 */
	public void addItem(Bitmap bitmap) {
		clearViews();
		if (bitmap != null) {
			listImage = new ArrayList<ImageView>();
			image_refresh.setImageResource(R.mipmap.ic_moment_play);
			image_refresh.setVisibility(View.VISIBLE);
			// Must run before addView, because it builds the imageLP used there and may shrink the
			// container.
			changeOneImageViewHeight(bitmap.getWidth(), bitmap.getHeight());
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageBitmap(bitmap);
			listImage.add(imageView);
			container.addView(imageView, imageLP);
		}
	}

	/**
	 * Accepts Photos or MomentPhotos items; one item gets an aspect-fitted view, and 2 to 9 items
	 * use the grid tables.
	 */
	public void addItem(List<?> data) {
		clearViews();
		if (data != null) {
			int size = data.size();
			listImage = new ArrayList<ImageView>();
			
			
			// 一张图片的处理
			if (size == 1) {
				PhotoData item_data = getPhotoData(data.get(0));
				// The size comes from the width and height stored in the model, not from the
				// decoded image, so the layout is fixed before Glide loads anything.
				changeOneImageViewHeight(item_data.getWidth(), item_data.getHeight());
				ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				listImage.add(imageView);
				container.addView(imageView, imageLP);
				// The suffix check ignores case, so ".GIF" also goes through asGif.
				if (item_data.getSmall_url().toLowerCase().endsWith(".gif")) {
					ApplicationLoader.glideManager.load(item_data.getSmall_url()).asGif().placeholder(R.mipmap.ic_moment_default).into(imageView);
				} else {
					ApplicationLoader.glideManager.load(item_data.getSmall_url()).placeholder(R.mipmap.ic_moment_default).into(imageView);
				}
				setClickData(item_data);
				// The click opens the large URL directly instead of going through an index.
				String str = item_data == null ? "" : item_data.getLarge_url();
				imageView.setOnClickListener(new LargeImageClickListener(this, str));
			} else {
				// Only these two counts use fewer rows than the square, so only they shrink the
				// container; the other counts keep the full height of S.
				if (size == 2 || size == 6) {
					calculatHeight(data.size());
				}
				// Entry i of both lists describes tile i, so the two switches must list their
				// tiles in the same order.
				List<Point> params = getParams(size);
				List<MarginParams> l_margin=getMargin(size);
				
				for (int i = 0; i < data.size(); i++) {
					PhotoData item_data = getPhotoData(data.get(i));
					ImageView imageView = new ImageView(mContext);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					if(item_data.getSmall_url().toLowerCase().endsWith(".gif"))
						ApplicationLoader.glideManager.load(item_data.getSmall_url()).asGif().placeholder(R.mipmap.ic_moment_default).into(imageView);
					else
						ApplicationLoader.glideManager.load(item_data.getSmall_url()).placeholder(R.mipmap.ic_moment_default).into(imageView);
					
					// A fresh LayoutParams is made for each tile because every tile has its own
					// size and offset.
					imageLP = new FrameLayout.LayoutParams(params.get(i).x, params.get(i).y);
					LayoutHelper.setMargins(imageLP, l_margin.get(i).left, l_margin.get(i).top, l_margin.get(i).right, l_margin.get(i).bottom);
					listImage.add(imageView);
					container.addView(imageView, imageLP);
					setClickData(item_data);
					// The tile passes its position i, which is also its index in currClickData.
					imageView.setOnClickListener(new ImageIndexClickListener(this, i));
				}
			}
		}
	}

	/**
	 * Shows local image paths; the Point argument is not read.
	 */
	public void addItem(List<String> data, Point point) {
		// Unlike clearViews, this does not reset currClickData.
		if (container.getChildCount() >= 1) {
			container.removeAllViews();
			changeHeight(height);
		}
		if (data != null) {
			int size = data.size();
			listImage = new ArrayList<ImageView>();
			this.currData = data;
			if (size == 1) {
				// Decode bounds for a portrait frame; they are swapped below when the file reports
				// a 90 or 270 degree rotation.
				int max_width = 1080;
				int max_height = 1920;
				showRefresh(false);
				ImageView imageView = new ImageView(mContext);
				imageView.setVisibility(View.VISIBLE);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setTag(data.get(0));
				int rotate;
				try {
					rotate = ImageUtils.getRotateInfo(data.get(0));
					if (rotate == 90 || rotate == 270) {
						max_height = 1080;
						max_width = 1920;
						// Rotated images get a light grey background.
						imageView.setBackgroundColor(0xfff7f7f7);
					}
					Bitmap b = BitmapUtils.getSmallBitmap(data.get(0), max_width, max_height);
					imageView.setImageBitmap(b);
					// The fitted size comes from the decoded bitmap, so it reflects the
					// downsampling done by getSmallBitmap.
					changeOneImageViewHeight(b.getWidth(), b.getHeight());
					listImage.add(imageView);
					container.addView(imageView, imageLP);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				if (size == 2 || size == 6) {
					calculatHeight(data.size());
				}
				List<Point> params = getParams(data.size());
				List<MarginParams> l_margin=getMargin(data.size());
				
				for (int i = 0; i < data.size(); i++) {
					ImageView imageView = new ImageView(mContext);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Grid tiles from local paths load through Glide with no placeholder and no
					// GIF check.
					ApplicationLoader.glideManager.load(data.get(i)).into(imageView);
					imageLP = new FrameLayout.LayoutParams(params.get(i).x, params.get(i).y);
					LayoutHelper.setMargins(imageLP, l_margin.get(i).left, l_margin.get(i).top, l_margin.get(i).right, l_margin.get(i).bottom);
					listImage.add(imageView);
					container.addView(imageView, imageLP);
				}
			}
		}

	}

	/**
	 * Example with S = 1020: two photos give a single row 510 high; six give 1020 - 340 = 680,
	 * which is two rows of 340.
	 */
	private void calculatHeight(int size) {
		params = (LayoutParams) container.getLayoutParams();
		if (size == 2) {
			params.height = height / 2;
		} else if (size == 6) {
			params.height = height - height / 3;
		}
		container.setLayoutParams(params);
	}

	// 动态设置ImageView高度(图片只有一张时)
	private void changeOneImageViewHeight(int width, int height2) {
		// The width and height2 arguments are the image's pixel size, while height is the
		// container side S. A wide image fills the width with a height scaled by the aspect ratio:
		// with S = 1020, a 2040x1020 image gives 1020*1020/2040 = 510. A tall image keeps height S
		// with a scaled width: 500x1000 gives 1020*500/1000 = 510 wide. A square image fills the
		// whole box.
		int realHeight = 0;
		// Images at least S on both sides: the longer side is scaled to S.
		if (width >= height && height2 >= height) {
			if (width > height2) {
				realHeight = height * height2 / width;
				imageLP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, realHeight);

			} else if (width < height2) {
				int realWidth = height * width / height2;
				realHeight = height;
				imageLP = new FrameLayout.LayoutParams(realWidth, realHeight);

			} else if (width == height2) {
				realHeight = height;
				imageLP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, realHeight);
			}
		} else {
			// Otherwise at least one side is below S. A side that is still above S is handled
			// first, and smaller images are then stretched by their aspect ratio to fill S on
			// their longer side.
			if (width > height) {
				realHeight = height * height2 / width;
				imageLP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, realHeight);

			} else if (height2 > height) {
				int realWidth = height * width / height2;
				realHeight = height;
				imageLP = new FrameLayout.LayoutParams(realWidth, realHeight);
			} else if (width == height2) {
				realHeight = height;
				imageLP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			} else if (width < height2) {
				int realWidth = height * width / height2;
				realHeight = height;
				imageLP = new FrameLayout.LayoutParams(realWidth, LayoutParams.MATCH_PARENT);
			} else if (width > height2) {
				realHeight = height * height2 / width;
				imageLP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, realHeight);

			} else {
				realHeight = height;
				imageLP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
		}

		// Only a wide image lowers realHeight below S, so only then is the container shrunk to fit
		// it; the container is never made taller than S.
		if (realHeight < height) {
			changeHeight(realHeight);
		}
		// A tall image narrower than S is centred horizontally in the container.
		imageLP.gravity = Gravity.CENTER_HORIZONTAL;
	}

	// 改变ImageView父布局容器的高度
	private void changeHeight(int height) {
		// The parameter shadows the field, so this sets the container to the value passed in, not
		// to S.
		params = (LayoutParams) container.getLayoutParams();
		params.height = height;
		container.setLayoutParams(params);
	}

	/**
	 * Each Point holds a tile's width in x and its height in y. Subtracting 1dp or 2dp from the
	 * fractions of S leaves the gutters that the offsets in getMargin skip over.
	 */
	private List<Point> getParams(int size) {
		List<Point> params = new ArrayList<Point>();
		switch (size) {
		case 1:
			params.add(new Point(0, height));
			break;
		case 2:
			// Two half-width tiles side by side in a container already shrunk to S/2.
			params.add(new Point(height / 2-AndroidUtilities.dp(1), height / 2));
			params.add(new Point(height / 2-AndroidUtilities.dp(1), height / 2));
			break;
		case 3:
			// One full-height tile on the left, and two half-height tiles stacked on the right.
			params.add(new Point(height / 2-AndroidUtilities.dp(1), height));
			params.add(new Point(height / 2-AndroidUtilities.dp(1), height / 2-AndroidUtilities.dp(1)));
			params.add(new Point(height / 2-AndroidUtilities.dp(1), height / 2-AndroidUtilities.dp(1)));
			break;
		case 4:
			params.add(new Point(height / 2-AndroidUtilities.dp(1), height / 2-AndroidUtilities.dp(1)));
			params.add(new Point(height / 2-AndroidUtilities.dp(1), height / 2-AndroidUtilities.dp(1)));
			params.add(new Point(height / 2-AndroidUtilities.dp(1), height / 2-AndroidUtilities.dp(1)));
			params.add(new Point(height / 2-AndroidUtilities.dp(1), height / 2-AndroidUtilities.dp(1)));
			break;
		case 5:
			// Left column of two halves; right column of three thirds, where the middle one loses
			// 2dp to fit two gutters.
			params.add(new Point(height / 2-AndroidUtilities.dp(1), height / 2-AndroidUtilities.dp(1)));
			params.add(new Point(height / 2-AndroidUtilities.dp(1), height / 2-AndroidUtilities.dp(1)));
			params.add(new Point(height / 2-AndroidUtilities.dp(1), height / 3-AndroidUtilities.dp(1)));
			params.add(new Point(height / 2-AndroidUtilities.dp(1), height / 3-AndroidUtilities.dp(2)));
			params.add(new Point(height / 2-AndroidUtilities.dp(1), height / 3-AndroidUtilities.dp(1)));
			break;
		case 6:
			// A 3x2 grid whose row height is half of the container height set in calculatHeight.
			params.add(new Point(height / 3-AndroidUtilities.dp(1), (height - height / 3) / 2-AndroidUtilities.dp(1)));
			params.add(new Point(height / 3-AndroidUtilities.dp(1), (height - height / 3) / 2-AndroidUtilities.dp(1)));
			params.add(new Point(height / 3-AndroidUtilities.dp(1), (height - height / 3) / 2-AndroidUtilities.dp(1)));
			params.add(new Point(height / 3-AndroidUtilities.dp(1), (height - height / 3) / 2-AndroidUtilities.dp(1)));
			params.add(new Point(height / 3-AndroidUtilities.dp(1), (height - height / 3) / 2-AndroidUtilities.dp(1)));
			params.add(new Point(height / 3-AndroidUtilities.dp(1), (height - height / 3) / 2-AndroidUtilities.dp(1)));
			break;
		case 7:
			params.add(new Point(height / 3-AndroidUtilities.dp(1), height / 3-AndroidUtilities.dp(1)));
			params.add(new Point(height / 3-AndroidUtilities.dp(1), height / 3-AndroidUtilities.dp(2)));
			params.add(new Point(height / 3-AndroidUtilities.dp(1), height / 3-AndroidUtilities.dp(1)));
			// The fourth tile is a full-height middle column, with three thirds on each side of
			// it.
			params.add(new Point(height / 3-AndroidUtilities.dp(2), height));
			params.add(new Point(height / 3-AndroidUtilities.dp(1), height / 3-AndroidUtilities.dp(1)));
			params.add(new Point(height / 3-AndroidUtilities.dp(1), height / 3-AndroidUtilities.dp(2)));
			params.add(new Point(height / 3-AndroidUtilities.dp(1), height / 3-AndroidUtilities.dp(1)));
			break;
		case 8:
			params.add(new Point(height / 3-AndroidUtilities.dp(1), height / 3-AndroidUtilities.dp(1)));
			params.add(new Point(height / 3-AndroidUtilities.dp(1), height / 3-AndroidUtilities.dp(2)));
			params.add(new Point(height / 3-AndroidUtilities.dp(1), height / 3-AndroidUtilities.dp(1)));
			// The middle column has a tall tile of height S - S/3 at the top and one third-height
			// tile below it.
			params.add(new Point(height / 3-AndroidUtilities.dp(2), height - height / 3));
			params.add(new Point(height / 3-AndroidUtilities.dp(2), height / 3-AndroidUtilities.dp(1)));
			params.add(new Point(height / 3-AndroidUtilities.dp(1), height / 3-AndroidUtilities.dp(1)));
			params.add(new Point(height / 3-AndroidUtilities.dp(1), height / 3-AndroidUtilities.dp(2)));
			params.add(new Point(height / 3-AndroidUtilities.dp(1), height / 3-AndroidUtilities.dp(1)));
			break;
		case 9:
			// A plain 3x3 grid; the middle row and column take the 2dp trim.
			params.add(new Point(height / 3-AndroidUtilities.dp(1), height / 3-AndroidUtilities.dp(1)));
			params.add(new Point(height / 3-AndroidUtilities.dp(1), height / 3-AndroidUtilities.dp(2)));
			params.add(new Point(height / 3-AndroidUtilities.dp(1), height / 3-AndroidUtilities.dp(1)));
			params.add(new Point(height / 3-AndroidUtilities.dp(2), height / 3-AndroidUtilities.dp(1)));
			params.add(new Point(height / 3-AndroidUtilities.dp(2), height / 3-AndroidUtilities.dp(2)));
			params.add(new Point(height / 3-AndroidUtilities.dp(2), height / 3-AndroidUtilities.dp(1)));
			params.add(new Point(height / 3-AndroidUtilities.dp(1), height / 3-AndroidUtilities.dp(1)));
			params.add(new Point(height / 3-AndroidUtilities.dp(1), height / 3-AndroidUtilities.dp(2)));
			params.add(new Point(height / 3-AndroidUtilities.dp(1), height / 3-AndroidUtilities.dp(1)));
			break;
		}
		return params;
	}

	/**
	 * Gives each tile's left and top offsets inside the FrameLayout, in the same order as
	 * getParams. Offsets step by S/2 + 2dp or S/3 + 2dp, and the third column or row sits at
	 * 2*(S/3) + 3dp. For example, S = 1020 at density 2 puts the third column at 680 + 6 = 686 px.
	 * The first tile uses the constructor without offsets. Count 1 adds no entries.
	 */
	private List<MarginParams> getMargin(int size) {
		List<MarginParams> l_margins = new ArrayList<MarginParams>();
		switch (size) {
		case 1:
			break;
		case 2:
			int a = height / 2;
			l_margins.add(new MarginParams(this));
			l_margins.add(new MarginParams(this, a+AndroidUtilities.dp(2), 0, 0, 0));
			break;
		case 3:
			int b = height / 2;
			l_margins.add(new MarginParams(this));
			l_margins.add(new MarginParams(this, b+AndroidUtilities.dp(2), 0, 0, 0));
			// The second and third tiles share the right column, and the third is pushed down by
			// half the side.
			l_margins.add(new MarginParams(this, b+AndroidUtilities.dp(2), b+AndroidUtilities.dp(2), 0, 0));
			break;
		case 4:
			int c = height / 2;
			l_margins.add(new MarginParams(this));
			l_margins.add(new MarginParams(this, c+AndroidUtilities.dp(2), 0, 0, 0));
			l_margins.add(new MarginParams(this, 0, c+AndroidUtilities.dp(2), 0, 0));
			l_margins.add(new MarginParams(this, c+AndroidUtilities.dp(2), c+AndroidUtilities.dp(2), 0, 0));
			break;
		case 5:
			int d = height / 2;
			int f = height / 3;
			l_margins.add(new MarginParams(this));
			// In the five-tile layout, tiles 0 and 1 form the left column; tiles 2 to 4 go down
			// the right column at thirds.
			l_margins.add(new MarginParams(this, 0, d+AndroidUtilities.dp(2), 0, 0));
			l_margins.add(new MarginParams(this, d+AndroidUtilities.dp(2), 0, 0, 0));
			l_margins.add(new MarginParams(this, d+AndroidUtilities.dp(2), f+AndroidUtilities.dp(2), 0, 0));
			l_margins.add(new MarginParams(this, d+AndroidUtilities.dp(2), f+f+AndroidUtilities.dp(3), 0, 0));
			break;
		case 6:
			int h = height / 3;
			int i = (height - height / 3) / 2;
			l_margins.add(new MarginParams(this));
			l_margins.add(new MarginParams(this, h+AndroidUtilities.dp(2), 0, 0, 0));
			l_margins.add(new MarginParams(this, h+h+AndroidUtilities.dp(3), 0, 0, 0));
			// The second row starts after one row height of the shrunk container, not after S/3.
			l_margins.add(new MarginParams(this, 0, i+AndroidUtilities.dp(2), 0, 0));
			l_margins.add(new MarginParams(this, h+AndroidUtilities.dp(2), i+AndroidUtilities.dp(2), 0, 0));
			l_margins.add(new MarginParams(this, h+h+AndroidUtilities.dp(3), i+AndroidUtilities.dp(2), 0, 0));
			break;
		case 7:
			int j = height / 3;
			l_margins.add(new MarginParams(this));
			// Indices 0 to 2 go down the left column first, which matches the order of sizes in
			// getParams.
			l_margins.add(new MarginParams(this, 0, j+AndroidUtilities.dp(2), 0, 0));
			l_margins.add(new MarginParams(this, 0, j+j+AndroidUtilities.dp(3), 0, 0));
			l_margins.add(new MarginParams(this, j+AndroidUtilities.dp(2), 0, 0, 0));
			l_margins.add(new MarginParams(this, j+j+AndroidUtilities.dp(3), 0, 0, 0));
			l_margins.add(new MarginParams(this, j+j+AndroidUtilities.dp(3), j+AndroidUtilities.dp(2), 0, 0));
			l_margins.add(new MarginParams(this, j+j+AndroidUtilities.dp(3), j+j+AndroidUtilities.dp(3), 0, 0));
			break;
		case 8:
			int k = height / 3;
			l_margins.add(new MarginParams(this));
			l_margins.add(new MarginParams(this, 0, k+AndroidUtilities.dp(2), 0, 0));
			l_margins.add(new MarginParams(this, 0, k+k+AndroidUtilities.dp(3), 0, 0));
			l_margins.add(new MarginParams(this, k+AndroidUtilities.dp(2), 0, 0, 0));
			// This bottom middle tile sits below the tall tile of height S - S/3, at two thirds
			// down.
			l_margins.add(new MarginParams(this, k+AndroidUtilities.dp(2), k+k+AndroidUtilities.dp(3), 0, 0));
			l_margins.add(new MarginParams(this, k+k+AndroidUtilities.dp(3), 0, 0, 0));
			l_margins.add(new MarginParams(this, k+k+AndroidUtilities.dp(3), k+AndroidUtilities.dp(2), 0, 0));
			l_margins.add(new MarginParams(this, k+k+AndroidUtilities.dp(3), k+k+AndroidUtilities.dp(3), 0, 0));
			break;
		case 9:
			int l = height / 3;
			l_margins.add(new MarginParams(this));
			l_margins.add(new MarginParams(this, 0, l+AndroidUtilities.dp(2), 0, 0));
			l_margins.add(new MarginParams(this, 0, l+l+AndroidUtilities.dp(3), 0, 0));
			l_margins.add(new MarginParams(this, l+AndroidUtilities.dp(2), 0, 0, 0));
			// The 3x3 grid is filled column by column, from top to bottom.
			l_margins.add(new MarginParams(this, l+AndroidUtilities.dp(2), l+AndroidUtilities.dp(2), 0, 0));
			l_margins.add(new MarginParams(this, l+AndroidUtilities.dp(2), l+l+AndroidUtilities.dp(3), 0, 0));
			l_margins.add(new MarginParams(this, l+l+AndroidUtilities.dp(3), 0, 0, 0));
			l_margins.add(new MarginParams(this, l+l+AndroidUtilities.dp(3), l+AndroidUtilities.dp(2), 0, 0));
			l_margins.add(new MarginParams(this, l+l+AndroidUtilities.dp(3), l+l+AndroidUtilities.dp(3), 0, 0));
			break;
		}

		return l_margins;
	}
}
