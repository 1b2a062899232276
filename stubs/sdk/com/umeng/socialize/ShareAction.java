// Stand-in for the Umeng share SDK's share action (the share service cannot be had here). open() shows the display
// list as a plain list dialog; share() hands the text, or the link's title, description and address, to Android's
// send intent and reports to the callback.
package com.umeng.socialize;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
	private final Context context;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private SHARE_MEDIA platform;
	private String text;
	private UMWeb web;
	private UMShareListener callback;
	private ShareBoardlistener boardListener;

	public ShareAction(Context context) {
		this.context = context;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		this.web = web;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		boardListener = listener;
		return this;
	}

	public void open(ShareBoardConfig config) {
		String[] names = new String[displayList.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = displayList[i].name();
		}
		new AlertDialog.Builder(context).setTitle(config.titleText).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SHARE_MEDIA media = displayList[which];
				if (boardListener != null) {
					boardListener.onclick(new SnsPlatform(media), media);
				} else {
					setPlatform(media).share();
				}
			}
		}).setNegativeButton(config.cancelButtonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					callback.onCancel(platform);
				}
			}
		}).show();
	}

	public void share() {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		if (web != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, web.title);
			send.putExtra(Intent.EXTRA_TEXT, web.title + "\n" + web.description + "\n" + web.url);
		} else {
			send.putExtra(Intent.EXTRA_TEXT, text);
		}
		Intent chooser = Intent.createChooser(send, String.valueOf(platform));
		if (!(context instanceof android.app.Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (callback != null) {
			callback.onStart(platform);
		}
		try {
			context.startActivity(chooser);
			// Here onResult fires as soon as the chooser has been started, before the user picks
			// an app or sends anything; the Umeng SDK reports a result only once the platform's
			// share comes back.
			if (callback != null) {
				callback.onResult(platform);
			}
		} catch (RuntimeException e) {
			if (callback != null) {
				callback.onError(platform, e);
			}
		}
	}
}
