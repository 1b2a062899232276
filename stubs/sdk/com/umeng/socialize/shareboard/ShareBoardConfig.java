// Stand-in for the Umeng share SDK's share-board settings: the title and cancel text of the board.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
	public String titleText;
	public String cancelButtonText;

	public ShareBoardConfig setTitleText(String text) {
		titleText = text;
		return this;
	}

	public ShareBoardConfig setCancelButtonText(String text) {
		cancelButtonText = text;
		return this;
	}
}
