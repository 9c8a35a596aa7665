package com.garvolio.garvolioFM_300000989.media;

import com.garvolio.garvolioFM_300000989.bean.FMSongDetailInfo;

/**
 * 播放服务接口,MediaService实现,GarvolioFM绑定
 */
interface IMusicService {
	boolean isPlaying();
	void pause();
	void playNext();
	void play(in List<FMSongDetailInfo> list, String radioId, String zid);
	void restartPlay();
	int getCurrentPosition();
	int getDuration();
	long getPrepareTimeBeforeRealPlay();
	int getPlayBlockNums();
	void playStop();
}
