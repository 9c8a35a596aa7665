/*
 * Shows a song's singer and album details on two tab pages, each with a name, a description and a
 * thumbnail that can be zoomed to near screen width and back. Worker threads load images from a
 * local cache file or the network and run the zoom animations. They never touch views directly but
 * post message codes to the handler, which updates the views on the thread that created it. The
 * bitmaps, info, page, flag and isSwitchTabvalid fields are shared between these threads and the
 * handler. The song info comes from the launching intent and is replaced when the receiver,
 * registered in onStart and removed in onStop, gets a refresh broadcast with a new play position.
 */
package com.garvolio.garvolioFM_300000989;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvolio.garvolioFM_300000989.bean.FMSongExpandContainer;
import com.garvolio.garvolioFM_300000989.bean.FMSongExpandInfo;
import com.garvolio.garvolioFM_300000989.config.Preferences;
import com.garvolio.garvolioFM_300000989.db.ListDataResolver;
import com.garvolio.garvolioFM_300000989.media.MediaService;
import com.garvolio.garvolioFM_300000989.model.GarvolioFM_ExpandInfo;
import com.garvolio.garvolioFM_300000989.net.NetWork;
import com.garvolio.garvolioFM_300000989.util.Constants;
import com.garvolio.garvolioFM_300000989.util.DMUtil;

import java.io.File;
import java.io.IOException;

/**
 * 视图歌曲信息 收听看详细信息界面
 */
public class GarvolioFMSongInfo extends Activity implements View.OnClickListener {

	/**
	 * Message codes for the handler. SCALEIMAGE (0) also serves as the ImageScaleThread type for
	 * zooming in, and any other type zooms out.
	 */
	private static final int SCALEIMAGE = 0;
	private static final int CONTROLENABLE = 1;
	private static final int UPDATECONTROL = 2;// 设置控件状态
	private static final int REFRESH_PIC = 3;// 刷新界面
	private static final int NO_IMAGE = 4;// 提示没有图片

	private static final int DISPLAY_ALBUM = 5;// 专辑信息
	private static final int DISPLAY_SINGER = 6;// 歌手信息
	/**
	 * Resets both pages to placeholder images and default texts; it is sent when all playback is
	 * done or no song info is found.
	 */
	private static final int REINIT_STATE = 7;// 重新初始化 界面信息

	public static int FALG = 0;
	/**
	 * Edge length of every thumbnail and placeholder. It is static, so it is shared across
	 * instances, and init replaces the default with the decoded width of the radio_album1_3
	 * drawable.
	 */
	private static int ORGIN_SIZE = 150;

	private RelativeLayout albuminfo_page;// 专辑信息
	private RelativeLayout singerinfo_page;// 歌手信息
	private TextView tv_album_description;// 专辑简介
	private TextView tv_singer_description;// 歌手简介
	private TextView tv_album_name;// 专辑名称
	private TextView tv_singer_name;// 歌手名称
	private ImageView iv_album_img;// 专辑图片
	private ImageView iv_singer_img;// 歌手图片
	private ProgressBar pb_album_img;// 获取专辑图片进度条
	private ProgressBar pb_singer_img;// 获取歌手图片进度条
	private LinearLayout songinfo_tab_layout;

	private View tab_title_album = null;// 专辑
	private ImageView im_album_zoomin = null;
	private View tab_title_singer = null;// 歌手
	private ImageView im_singer_zoomin = null;
	private Button btn_playviewinfo_back;// 返回

	private Bitmap albumbitmap = null;
	private Bitmap singerbitmap = null;
	/**
	 * Zoom state shared by both pages: 0 shows the thumbnail and 1 the enlarged image. Each click
	 * on an image or zoom icon flips it.
	 */
	private int flag = 0;
	/**
	 * Visible tab: 0 is the singer page and 1 is the album page. onClick and the DISPLAY_*
	 * messages keep it in step with the page visibilities.
	 */
	private int page = 0;
	/**
	 * Current song details. The getSongInfo worker replaces them, and the image loaders read them
	 * to detect that the song changed.
	 */
	private FMSongExpandInfo info;

	/**
	 * Play position from the last refresh broadcast, or -1 when none came with it; getSongInfo
	 * reads it on its own thread.
	 */
	private int index = -1;

	private BroadcastReceiver receiver;

	/**
	 * Tab switching is blocked while this is false. Zooming in clears it, and the end of a zoom
	 * out, a REFRESH_PIC message or a NO_IMAGE message sets it again.
	 */
	private boolean isSwitchTabvalid = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playviewinfo);
		isSwitchTabvalid = true;
		// Reads the details passed in the "expandinfo" bundle under "info"; these are shown until
		// a broadcast brings another song.
		info = (FMSongExpandInfo) getIntent().getBundleExtra("expandinfo")
				.getSerializable("info");
		init();
		albumbitmap = null;
		singerbitmap = null;
		// Both bitmaps are null here, so UPDATECONTROL shows placeholders, fills the texts and
		// starts a download for whichever page is visible.
		handler.sendEmptyMessage(UPDATECONTROL);
	}

	private void init() {
		songinfo_tab_layout = (LinearLayout) findViewById(R.id.songinfo_tab_layout);
		btn_playviewinfo_back = (Button) findViewById(R.id.btn_playviewinfo_back);
		btn_playviewinfo_back.setOnClickListener(this);

		tab_title_singer = findViewById(R.id.songinfo_tab_title_singer);
		singerinfo_page = (RelativeLayout) findViewById(R.id.songinfo_singer_layout);
		iv_singer_img = (ImageView) findViewById(R.id.songinfo_singer_img);
		tv_singer_name = (TextView) findViewById(R.id.tv_singerinfo_name);
		tv_singer_description = (TextView) findViewById(R.id.tv_singerinfo_description);
		pb_singer_img = (ProgressBar) findViewById(R.id.singer_img_processbar);
		tab_title_singer.setOnClickListener(this);
		iv_singer_img.setOnClickListener(this);
		// Image clicks stay disabled until a real bitmap arrives, so the placeholder cannot be
		// zoomed.
		iv_singer_img.setEnabled(false);
		im_singer_zoomin = (ImageView) findViewById(R.id.im_singerinfo_zoomin);
		im_singer_zoomin.setOnClickListener(this);

		tab_title_album = findViewById(R.id.songinfo_tab_title_album);
		albuminfo_page = (RelativeLayout) findViewById(R.id.songinfo_album_page);
		iv_album_img = (ImageView) findViewById(R.id.songinfo_album_img);
		tv_album_description = (TextView) findViewById(R.id.tv_albuminfo_description);
		tv_album_name = (TextView) findViewById(R.id.tv_albuminfo_name);
		pb_album_img = (ProgressBar) findViewById(R.id.album_img_processbar);
		tab_title_album.setOnClickListener(this);
		iv_album_img.setOnClickListener(this);
		iv_album_img.setEnabled(false);
		im_album_zoomin = (ImageView) findViewById(R.id.im_songinfo_zoomin);
		im_album_zoomin.setOnClickListener(this);

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.radio_album1_3);
		// All thumbnails take this drawable's decoded width as their edge length.
		ORGIN_SIZE = bitmap.getWidth();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 切换 tab
		case R.id.songinfo_tab_title_singer:
			// The click is ignored when the tab is already shown or switching is locked. Pending
			// frames and control updates are removed so they do not land on the newly shown page.
			if (page != 0 && isSwitchTabvalid) {
				handler.removeMessages(SCALEIMAGE);
				handler.removeMessages(UPDATECONTROL);
				page = 0;
				songinfo_tab_layout.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.radio_tab1));
				albuminfo_page.setVisibility(View.GONE);
				singerinfo_page.setVisibility(View.VISIBLE);
				// The singer image is loaded only if none is held yet; a bitmap kept from earlier
				// is shown as it is.
				if (singerbitmap == null) {
					singerbitmap = null;
					iv_singer_img
							.setImageBitmap(Bitmap.createScaledBitmap(
									BitmapFactory.decodeResource(
											getResources(),
											R.drawable.radio_album1_2),
									ORGIN_SIZE, ORGIN_SIZE, false));
					iv_singer_img.setEnabled(false);
					im_singer_zoomin.setVisibility(View.GONE);
					if (info != null) {
						pb_singer_img.setVisibility(View.VISIBLE);
						// Unless the song changes meanwhile, the thread posts REFRESH_PIC or
						// NO_IMAGE, and either one hides the progress bar again.
						new UpdateThread1(true, info.getSingerimg()).start();
					}
				}

			}
			break;
		case R.id.songinfo_tab_title_album:
			// Follows the same rules as the singer tab, for page 1.
			if (page != 1 && isSwitchTabvalid) {
				handler.removeMessages(SCALEIMAGE);
				handler.removeMessages(UPDATECONTROL);
				page = 1;
				songinfo_tab_layout.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.radio_tab2));
				albuminfo_page.setVisibility(View.VISIBLE);
				singerinfo_page.setVisibility(View.GONE);
				if (albumbitmap == null) {
					iv_album_img.setImageBitmap(Bitmap.createScaledBitmap(
							BitmapFactory.decodeResource(getResources(),
									R.drawable.radio_album1_2), ORGIN_SIZE,
							ORGIN_SIZE, false));
					iv_album_img.setEnabled(false);
					im_album_zoomin.setVisibility(View.GONE);
					if (info != null) {
						pb_album_img.setVisibility(View.VISIBLE);
						new UpdateThread1(false, info.getAlbumimg()).start();
					}
				}

			}
			break;
		case R.id.btn_playviewinfo_back:
			// 返回
			finish();
			break;
		// 放大 缩小 图片
		case R.id.songinfo_singer_img:
		case R.id.im_singerinfo_zoomin:
			// flag is shared with the album page. Hiding the texts gives the enlarged image room,
			// and CONTROLENABLE shows them again after the zoom out ends.
			if (flag == 0) {
				tv_singer_description.setVisibility(View.GONE);
				tv_singer_name.setVisibility(View.GONE);
				// 放大图片
				new ImageScaleThread(SCALEIMAGE, singerbitmap).start();
				flag = 1;
				im_singer_zoomin.setVisibility(View.GONE);
			} else {
				// 缩小图片
				new ImageScaleThread(1, singerbitmap).start();
				flag = 0;
				im_singer_zoomin.setVisibility(View.VISIBLE);
			}
			songinfo_tab_layout.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.radio_tab1));
			break;
		case R.id.songinfo_album_img:
		case R.id.im_songinfo_zoomin:
			if (flag == 0) {
				tv_album_description.setVisibility(View.GONE);
				tv_album_name.setVisibility(View.GONE);
				// 放大图片
				new ImageScaleThread(SCALEIMAGE, albumbitmap).start();
				flag = 1;
				im_album_zoomin.setVisibility(View.GONE);
			} else {
				// 缩小图片
				new ImageScaleThread(1, albumbitmap).start();
				flag = 0;
				im_album_zoomin.setVisibility(View.VISIBLE);
			}
			songinfo_tab_layout.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.radio_tab2));
			break;
		}
	}

	/**
	 * 放大 / 缩小 显示图片
	 */
	private class ImageScaleThread extends Thread {
		/**
		 * 0 zooms in; any other value zooms out.
		 */
		public int type = 0;
		public Bitmap orgin;

		public ImageScaleThread(int type, Bitmap orgin) {
			this.orgin = orgin;
			this.type = type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setOrgin(Bitmap orgin) {
			this.orgin = orgin;
		}

		/**
		 * Both directions compute the same target edge, lstsize, from the display width: 480 gives
		 * 420, 320 gives 280, 240 gives 213 and 640 gives 550. Other widths above 240 lose 60, and
		 * widths below 240 lose 27. Each frame is a new bitmap posted as SCALEIMAGE.
		 */
		@Override
		public synchronized void run() {
			// 放大图片
			if (type == 0) {
				int i = 0;
				int lstsize = 0;
				Bitmap orgin = this.orgin;
				if (getWindowManager().getDefaultDisplay().getWidth() == 480) {
					lstsize = getWindowManager().getDefaultDisplay().getWidth() - 60;
				} else if (getWindowManager().getDefaultDisplay().getWidth() == 320) {
					lstsize = getWindowManager().getDefaultDisplay().getWidth() - 40;
				} else if (getWindowManager().getDefaultDisplay().getWidth() == 240) {
					lstsize = getWindowManager().getDefaultDisplay().getWidth() - 27;
				} 
				else if (getWindowManager().getDefaultDisplay().getWidth() == 640) {
					lstsize = getWindowManager().getDefaultDisplay().getWidth() - 90;
				} else if (getWindowManager().getDefaultDisplay().getWidth() > 240) {
					lstsize = getWindowManager().getDefaultDisplay().getWidth() - 60;
				} else if (getWindowManager().getDefaultDisplay().getWidth() < 240) {
					lstsize = getWindowManager().getDefaultDisplay().getWidth() - 27;
				}
				Bitmap lst;
				do {
					// Zoom in starts 60 pixels below the source size and grows by 55 per frame.
					// With a 150-pixel source and lstsize 420, the frames are 90, 145, 200, 255,
					// 310, 365 and 420 wide, and the loop then stops because the width has reached
					// lstsize.
					lst = getExpandImage(orgin, i - 60);
					Message msg = new Message();
					msg.what = SCALEIMAGE;
					msg.obj = lst;
					// Tab switching is locked from the first frame, and only the zoom out unlocks
					// it.
					isSwitchTabvalid = false;
					handler.sendMessage(msg);
					i += 55;
				} while (lst.getWidth() < lstsize && i <= lstsize);
				// This adds a frame at exactly lstsize. In the trace above, i ends at 385 and (385
				// - 60) % 60 is 25, so a 420 by 420 frame is posted once more.
				if ((i - 60) % 60 > 0) {
					lst = Bitmap.createScaledBitmap(orgin, lstsize, lstsize,
							false);
					Message msg = new Message();
					msg.what = SCALEIMAGE;
					msg.obj = lst;
					isSwitchTabvalid = false;
					handler.sendMessage(msg);
				}

			} else {
				// 缩小图片
				int lstsize = 0;
				Bitmap orgin = this.orgin;
				if (getWindowManager().getDefaultDisplay().getWidth() == 480) {
					lstsize = getWindowManager().getDefaultDisplay().getWidth() - 60;
				} else if (getWindowManager().getDefaultDisplay().getWidth() == 320) {
					lstsize = getWindowManager().getDefaultDisplay().getWidth() - 40;
				} else if (getWindowManager().getDefaultDisplay().getWidth() == 240) {
					lstsize = getWindowManager().getDefaultDisplay().getWidth() - 27;
				}
				else if (getWindowManager().getDefaultDisplay().getWidth() == 640) {
					lstsize = getWindowManager().getDefaultDisplay().getWidth() - 90;
				} else if (getWindowManager().getDefaultDisplay().getWidth() > 240) {
					lstsize = getWindowManager().getDefaultDisplay().getWidth() - 60;
				} else if (getWindowManager().getDefaultDisplay().getWidth() < 240) {
					lstsize = getWindowManager().getDefaultDisplay().getWidth() - 27;
				}
				int i = 0;
				// Zoom out first rebuilds the enlarged bitmap at lstsize, then shrinks it by 55
				// per frame toward ORGIN_SIZE.
				Bitmap zoomed = Bitmap.createScaledBitmap(orgin, lstsize, lstsize, false);
				// With lstsize 420 and ORGIN_SIZE 150, the frames are 420, 365, 310, 255 and 200
				// wide. At i 275 the size 145 is below ORGIN_SIZE, so the loop ends and the check
				// after it posts the final thumbnail.
				while ((lstsize - i) >= ORGIN_SIZE) {
					// 从放大后的大小逐步缩小, 每一帧都显示出来
					Message frame = new Message();
					frame.what = SCALEIMAGE;
					frame.obj = getReduceImage(zoomed, i);
					handler.sendMessage(frame);
					if ((lstsize - i) > ORGIN_SIZE) {
						i += 55;
						continue;
					}
					// This is reached only when a step lands exactly on ORGIN_SIZE. The thumbnail
					// is posted and the loop ends, so the check below is false.
					isSwitchTabvalid = true;
					Bitmap lst = Bitmap.createScaledBitmap(orgin, ORGIN_SIZE,
							ORGIN_SIZE, false);
					Message msg = new Message();
					msg.what = SCALEIMAGE;
					msg.obj = lst;
					handler.sendMessage(msg);
					break;
				}
				if ((lstsize - i) < ORGIN_SIZE) {
					isSwitchTabvalid = true;
					Bitmap lst = Bitmap.createScaledBitmap(orgin, ORGIN_SIZE,
							ORGIN_SIZE, false);
					Message msg = new Message();
					msg.what = SCALEIMAGE;
					msg.obj = lst;
					handler.sendMessage(msg);
				}
				// Shows the hidden name and description again once the last frame is queued.
				handler.sendEmptyMessage(CONTROLENABLE);
			}

		}
	}

	/**
	 * 重新获取专辑或歌手图片
	 */
	private class UpdateThread1 extends Thread {
		/**
		 * Image key from the song info. It names the cache file and is compared with the current
		 * info to spot a song change.
		 */
		private String stricon = "";
		/**
		 * true loads the singer image; false loads the album image.
		 */
		private Boolean isSingerPic = null;
		Bitmap orginimg = null;

		public UpdateThread1(Boolean isSingerPic, String stricoString) {
			this.isSingerPic = isSingerPic;
			this.stricon = stricoString;
		}

		@Override
		public void run() {
			// An empty key or missing info goes straight to NO_IMAGE, which shows the placeholder
			// for any page without a bitmap.
			if (info != null && !DMUtil.isEmpty(stricon)) {
				String splicedIconUrl = ListDataResolver.instance(GarvolioFMSongInfo.this)
						.getSongInfoIconUrl(GarvolioFMSongInfo.this,
								stricon.trim(),
								DMUtil.getWindowswidth(GarvolioFMSongInfo.this));
				// The cache file is named by the MD5 of the trimmed key; when it exists it is
				// decoded instead of downloading.
				String path = Preferences.downLoadAlbumPath + "/"
						+ DMUtil.getMd5(stricon.trim());
				File file = new File(path);
				if (!file.exists()) {
					try {
						// On IOException orginimg stays null, and the code below reports NO_IMAGE.
						orginimg = NetWork
								.getRemoteBitMap(splicedIconUrl, GarvolioFMSongInfo.this,
										true, stricon);
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else
					orginimg = BitmapFactory.decodeFile(file.getAbsolutePath());
				// 已换歌: 这张图属于上一首歌, 不再使用
				if (info == null || !stricon.equals(isSingerPic ? info.getSingerimg() : info.getAlbumimg()))
					return;

				// Stores the result in the field the handler reads, so REFRESH_PIC can scale it to
				// a thumbnail and enable zooming.
				if (!isSingerPic) {
					if (orginimg != null) {
						albumbitmap = orginimg;
					} else
						albumbitmap = null;
				} else if (isSingerPic) {
					if (orginimg != null) {
						singerbitmap = orginimg;
					} else
						singerbitmap = null;
				}
				if (orginimg != null) {
					handler.sendEmptyMessage(REFRESH_PIC);
				} else {
					handler.sendEmptyMessage(NO_IMAGE);
				}
			} else
				// 没有图片
				handler.sendEmptyMessage(NO_IMAGE);
		}
	}

	/**
	 * Runs on the thread that created the activity, so every view change requested by the worker
	 * threads passes through here in order.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Zoom frames go to the image of whichever page is visible, which is why tab switches
			// drop pending SCALEIMAGE messages.
			case SCALEIMAGE:
				if (albuminfo_page.getVisibility() == View.VISIBLE)
					iv_album_img.setImageBitmap((Bitmap) msg.obj);
				else
					iv_singer_img.setImageBitmap((Bitmap) msg.obj);
				break;
			case CONTROLENABLE:
				if (albuminfo_page.getVisibility() == View.VISIBLE) {
					tv_album_description.setVisibility(View.VISIBLE);
					tv_album_name.setVisibility(View.VISIBLE);
					iv_album_img.setVisibility(View.VISIBLE);
				} else {
					tv_singer_description.setVisibility(View.VISIBLE);
					tv_singer_name.setVisibility(View.VISIBLE);
					iv_singer_img.setVisibility(View.VISIBLE);
				}
				break;
			// Fills both pages from info. For a page with no bitmap, a download starts only if
			// that page is visible and has an image key; the hidden page loads when its tab is
			// clicked.
			case UPDATECONTROL:
				if (info != null) {
					if (albumbitmap != null) {
						pb_album_img.setVisibility(View.GONE);
						iv_album_img.setImageBitmap(Bitmap.createScaledBitmap(
								albumbitmap, ORGIN_SIZE, ORGIN_SIZE, false));
						iv_album_img.setEnabled(true);
						im_album_zoomin.setVisibility(View.VISIBLE);
					} else {
						iv_album_img.setImageBitmap(Bitmap.createScaledBitmap(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.radio_album1_2), ORGIN_SIZE,
								ORGIN_SIZE, false));
						iv_album_img.setEnabled(false);
						im_album_zoomin.setVisibility(View.GONE);
						if (albuminfo_page.getVisibility() == View.VISIBLE
								&& info != null
								&& !DMUtil.isEmpty(info.getAlbumimg())) {
							pb_album_img.setVisibility(View.VISIBLE);
							new UpdateThread1(false, info.getAlbumimg())
									.start();
						}
					}
					// Missing names and descriptions fall back to the yetinfo string.
					if (!DMUtil.isEmpty(info.getAlbumname())) {
						tv_album_name.setText(info.getAlbumname());
					} else
						tv_album_name.setText(R.string.yetinfo);

					if (!DMUtil.isEmpty(info.getAlbumdescription())) {
						tv_album_description.setText(info.getAlbumdescription());
					} else
						tv_album_description.setText(R.string.yetinfo);

					if (singerbitmap != null) {
						pb_singer_img.setVisibility(View.GONE);
						iv_singer_img.setImageBitmap(Bitmap.createScaledBitmap(
								singerbitmap, ORGIN_SIZE, ORGIN_SIZE, false));
						iv_singer_img.setEnabled(true);
						im_singer_zoomin.setVisibility(View.VISIBLE);
					} else {
						iv_singer_img.setImageBitmap(Bitmap.createScaledBitmap(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.radio_album1_2), ORGIN_SIZE,
								ORGIN_SIZE, false));
						iv_singer_img.setEnabled(false);
						im_singer_zoomin.setVisibility(View.GONE);
						if (singerinfo_page.getVisibility() == View.VISIBLE
								&& info != null
								&& !DMUtil.isEmpty(info.getSingerimg())) {
							pb_singer_img.setVisibility(View.VISIBLE);
							new UpdateThread1(true, info.getSingerimg())
									.start();
						}
					}
					if (!DMUtil.isEmpty(info.getSingername())) {
						tv_singer_name.setText(info.getSingername());
					} else
						tv_singer_name.setText(R.string.yetinfo);
					if (!DMUtil.isEmpty(info.getSingerdescription())) {
						tv_singer_description.setText(info
								.getSingerdescription());
					} else
						tv_singer_description.setText(R.string.yetinfo);
				}
				break;
			// Both pages are refreshed because one message code serves both singer and album
			// loads. A page whose bitmap is still null is left as it is.
			case REFRESH_PIC:
				if (albumbitmap != null) {
					pb_album_img.setVisibility(View.GONE);
					iv_album_img.setImageBitmap(Bitmap.createScaledBitmap(
							albumbitmap, ORGIN_SIZE, ORGIN_SIZE, false));
					iv_album_img.setEnabled(true);
					im_album_zoomin.setVisibility(View.VISIBLE);
				}

				if (singerbitmap != null) {
					pb_singer_img.setVisibility(View.GONE);
					iv_singer_img.setImageBitmap(Bitmap.createScaledBitmap(
							singerbitmap, ORGIN_SIZE, ORGIN_SIZE, false));
					iv_singer_img.setEnabled(true);
					im_singer_zoomin.setVisibility(View.VISIBLE);
				}
				isSwitchTabvalid = true;
				break;
			// Only pages that still lack a bitmap get the placeholder, so an image loaded earlier
			// for the other page stays.
			case NO_IMAGE:
				if (albumbitmap == null) {
					pb_album_img.setVisibility(View.GONE);
					iv_album_img.setImageBitmap(Bitmap.createScaledBitmap(
							BitmapFactory.decodeResource(getResources(),
									R.drawable.radio_album1_2), ORGIN_SIZE,
							ORGIN_SIZE, false));
					iv_album_img.setEnabled(false);
					im_album_zoomin.setVisibility(View.GONE);
				}
				if (singerbitmap == null) {
					pb_singer_img.setVisibility(View.GONE);
					iv_singer_img.setImageBitmap(Bitmap.createScaledBitmap(
							BitmapFactory.decodeResource(getResources(),
									R.drawable.radio_album1_2), ORGIN_SIZE,
							ORGIN_SIZE, false));
					iv_singer_img.setEnabled(false);
					im_singer_zoomin.setVisibility(View.GONE);
				}
				isSwitchTabvalid = true;
				break;

			// Sent after a refresh broadcast to keep the album page in front with its texts
			// visible, since zooming may have hidden them.
			case DISPLAY_ALBUM:
				songinfo_tab_layout.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.radio_tab2));
				albuminfo_page.setVisibility(View.VISIBLE);
				singerinfo_page.setVisibility(View.GONE);

				tv_album_name.setVisibility(View.VISIBLE);
				tv_album_description.setVisibility(View.VISIBLE);
				page = 1;
				break;
			case DISPLAY_SINGER:
				songinfo_tab_layout.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.radio_tab1));
				albuminfo_page.setVisibility(View.GONE);
				singerinfo_page.setVisibility(View.VISIBLE);

				tv_singer_description.setVisibility(View.VISIBLE);
				tv_singer_name.setVisibility(View.VISIBLE);

				page = 0;
				break;
			case REINIT_STATE:
				// Clearing both bitmaps makes the next tab click or UPDATECONTROL download the
				// images again.
				pb_album_img.setVisibility(View.GONE);
				albumbitmap = null;
				iv_album_img.setImageBitmap(Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.radio_album1_2), ORGIN_SIZE,
						ORGIN_SIZE, false));
				iv_album_img.setEnabled(false);
				im_album_zoomin.setVisibility(View.GONE);
				tv_album_name.setText(getResources().getString(
						R.string.albuminfo));
				tv_album_description.setText(getResources().getString(
						R.string.constantdescription));

				pb_singer_img.setVisibility(View.GONE);
				singerbitmap = null;
				iv_singer_img.setImageBitmap(Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.radio_album1_2), ORGIN_SIZE,
						ORGIN_SIZE, false));
				iv_singer_img.setEnabled(false);
				im_singer_zoomin.setVisibility(View.GONE);
				tv_singer_name.setText(getResources().getString(
						R.string.singerinfo));
				tv_singer_description.setText(getResources().getString(
						R.string.constantdescription));
				break;

			}
		}
	};

	/**
	 * 放大图片
	 * 
	 * @param icon
	 * @return
	 */
	private Bitmap getExpandImage(Bitmap icon, int size) {
		// Returns a new bitmap that is size pixels larger on each side than icon; a negative size
		// shrinks it. A null icon is replaced by the placeholder at ORGIN_SIZE, so 150 with size
		// -60 gives 90. The result must stay above zero pixels, because createScaledBitmap rejects
		// widths and heights of zero or less.
		Bitmap icon1, icon2;
		if (icon != null) {
			icon1 = icon;
			icon2 = Bitmap.createScaledBitmap(icon1, icon1.getWidth() + size,
					icon1.getHeight() + size, // 放大图片
					false);
		} else {
			icon1 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
					this.getResources(), R.drawable.radio_album1_2),
					ORGIN_SIZE, ORGIN_SIZE, false);
			icon2 = Bitmap.createScaledBitmap(icon1, icon1.getWidth() + size,
					icon1.getHeight() + size,
					// 放大图片
					false);
		}
		return icon2;
	}

	/**
	 * 缩小图片
	 * 
	 * @param icon
	 * @return
	 */
	private Bitmap getReduceImage(Bitmap icon, int size) {
		// Mirrors getExpandImage and returns icon shrunk by size on each side, so 420 with size 55
		// gives 365. A null icon uses the placeholder at ORGIN_SIZE.
		Bitmap icon1, icon2;
		if (icon != null) {
			icon1 = icon;
			icon2 = Bitmap.createScaledBitmap(icon1, icon1.getWidth() - size,
					icon1.getHeight() - size, // 缩小图片
					false);
		} else {
			icon1 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
					this.getResources(), R.drawable.radio_album1_2),
					ORGIN_SIZE, ORGIN_SIZE, false);
			icon2 = Bitmap.createScaledBitmap(icon1, icon1.getWidth() - size,
					icon1.getHeight() - size, // 缩小图片
					false);
		}
		return icon2;
	}

	/**
	 * Listens for refresh, quit and all-played broadcasts. onStart calls this each time, and
	 * onStop removes the receiver again.
	 */
	private void registerReceiver() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(Constants.SERVICE_REFRESH_PLAYERVIEW)) {
					index = -1;
					index = intent.getIntExtra("PLAY_ID", -1);
					// A valid play position reloads the song info and keeps the current tab in
					// front.
					if (index != -1) {
						getSongInfo();
						if (page == 1) {
							// 显示专辑信息
							handler.sendEmptyMessage(DISPLAY_ALBUM);
						} else {
							// 显示歌手信息
							handler.sendEmptyMessage(DISPLAY_SINGER);
						}
					} else {
						// Without a position it waits 800 ms and then calls getSongInfo. index is
						// still -1, so the worker fails its bounds check and sends REINIT_STATE.
						try {
							// 未取到播放序号，稍等后再获取
							Thread.sleep(800);
						} catch (Exception e) {
							e.printStackTrace();
						}
						getSongInfo();
					}
				} else if (intent.getAction().trim()
						.equals(Constants.DUOMIFM_QUIT_APP)
						|| intent.getAction().trim()
								.equals(Constants.DUOMIFM_QUIT_ACTIVITY)) {
					// Quitting the app or the activity closes this screen.
					finish();
				} else if (intent.getAction().trim()
						.equals(Constants.ALL_PLAY_DONE)) {
					// 重新初始化
					handler.sendEmptyMessage(REINIT_STATE);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.SERVICE_REFRESH_PLAYERVIEW);
		filter.addAction(Constants.DUOMIFM_QUIT_APP);
		filter.addAction(Constants.DUOMIFM_QUIT_ACTIVITY);
		filter.addAction(Constants.ALL_PLAY_DONE);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onStop() {
		// Pairs with registerReceiver in onStart.
		unregisterReceiver(receiver);
		super.onStop();
	}

	/**
	 * Both bitmaps are cleared before the worker starts. The UPDATECONTROL that follows then shows
	 * placeholders and downloads the visible page's image for the new song.
	 */
	private void getSongInfo() {
		albumbitmap = null;
		singerbitmap = null;
		new Thread() {
			@Override
			public synchronized void run() {
				// Bounds check on the shared song list; any failure resets the screen through
				// REINIT_STATE.
				if (MediaService.songList != null
						&& MediaService.songList.size() > 0
						&& index >= 0
						&& index < MediaService.songList.size()) {
					String songid = MediaService.songList.get(index)
							.getFMSongId();
					FMSongExpandInfo songInfo = (FMSongExpandInfo) FMSongExpandContainer.instance()
							.getfMSongExpandInfoMap().get(songid);
					// Details that are not cached yet are parsed for this song id, and then the
					// map is read again. If the result is still null, the screen is reset.
					if (songInfo == null) {
						GarvolioFM_ExpandInfo.parseSongExpandInfo(
								GarvolioFMSongInfo.this, songid);
						songInfo = (FMSongExpandInfo) FMSongExpandContainer.instance()
								.getfMSongExpandInfoMap().get(songid);
					}
					// Assigning info here lets running image threads see the new song and drop
					// their stale results.
					info = songInfo;
					if (info != null) {
						handler.sendEmptyMessage(UPDATECONTROL);
					} else {
						// 重新初始化
						handler.sendEmptyMessage(REINIT_STATE);
					}
				} else {
					// 重新初始化
					handler.sendEmptyMessage(REINIT_STATE);
				}
			};
		}.start();
	}

	@Override
	protected void onStart() {
		// Registers before calling super.onStart, so the receiver lives only while the activity is
		// started.
		registerReceiver();
		super.onStart();
	}

}
