package com.garvolio.garvolioFM_300000989.bean;

parcelable FMSongDetailInfo;
