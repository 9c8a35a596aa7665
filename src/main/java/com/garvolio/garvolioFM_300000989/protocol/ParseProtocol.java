/*
 * Parses XML replies from the server into return values and stored settings. These cover service
 * module addresses, pre-login and login session values, registration results, radio song lists,
 * song and album detail, and synced playlists. Each public method turns the raw string into a tree
 * with KXMLparser and checks that the root is named c. Most of them then map the srsh/sc status
 * through parseError, and some also require getRequestState to accept it before reading the
 * payload. Results leave through return values, Android broadcasts, SystemConfig,
 * SharedPreferences, or the FMSongListContainer and FMSongExpandContainer singletons, so callers
 * read those stores after a parse returns.
 */
package com.garvolio.garvolioFM_300000989.protocol;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.garvolio.garvolioFM_300000989.R;
import com.garvolio.garvolioFM_300000989.bean.FMSongDetailInfo;
import com.garvolio.garvolioFM_300000989.bean.FMSongExpandContainer;
import com.garvolio.garvolioFM_300000989.bean.FMSongExpandInfo;
import com.garvolio.garvolioFM_300000989.bean.FMSongListContainer;
import com.garvolio.garvolioFM_300000989.bean.FMSongListInfo;
import com.garvolio.garvolioFM_300000989.config.FeatureConfig;
import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.db.SharedPreferencesHelper;
import com.garvolio.garvolioFM_300000989.db.UserData;
import com.garvolio.garvolioFM_300000989.util.Constants;
import com.garvolio.garvolioFM_300000989.util.DMUtil;
import com.garvolio.garvolioFM_300000989.xmlparse.KXMLparser;
import com.garvolio.garvolioFM_300000989.xmlparse.XML;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

/**
 * @description 此类主要负责解析返回的XML数据
 * 
 */
public class ParseProtocol {
	private static String TAG = ParseProtocol.class.getSimpleName();
	/**
	 * Selectors passed to parseError to pick a code table. ErrorType_billing has no case there, so
	 * passing it reaches default and yields -1.
	 */
	private static final int ErrorType_service = 0;
	private static final int ErrorType_user = 1;
	private static final int ErrorType_billing = 2;
	private static final int ErrorType_radio = 3;

	/**
	 * 解析服务信息
	 * 
	 * @param ctx
	 * @param xmlData
	 */
	public static int getService(Context ctx, String xmlData) {
		// -1 means failure and 1 means success. Every failure path also broadcasts
		// SERVICE_INFO_ERROR, so listeners learn the outcome without the return value.
		int resultFlag = -1;
		if (xmlData == null) {
			Intent intent = new Intent(Constants.SERVICE_INFO_ERROR);
			ctx.sendBroadcast(intent);
			return resultFlag;
		}
		XML root = KXMLparser.parser(xmlData.getBytes());
		if (isDataFormatError(ctx, root)) {
			Intent intent = new Intent(Constants.SERVICE_INFO_ERROR);
			ctx.sendBroadcast(intent);
			return resultFlag;
		}

		// With the service table, only codes starting ERR:00 other than ERR:000 give 0. Any other
		// ERR code yields -1 and lets parsing continue.
		int errorId = parseError(root, ctx, ErrorType_service);
		if (errorId != -1) {
			Intent intent = new Intent(Constants.SERVICE_INFO_ERROR);
			ctx.sendBroadcast(intent);
			return resultFlag;
		}

		// -------------升级处理信息---------------
		XML upd = root.find1stByName("upd");
		// An fce value of 3 turns on the push flag and other numbers are ignored. A non-numeric
		// value throws NumberFormatException, which the empty catch swallows so the module data
		// below is still saved.
		if (upd != null) {
			String fce = "";
			if (upd.find1stByName("fce") == null) {
				fce = "";
			} else {
				fce = upd.find1stByName("fce").getText();
			}
			try {
				if (!DMUtil.isEmpty(fce)) {
					int fceInt = Integer.parseInt(fce);
					switch (fceInt) {
					case 3: {// 推送多米音乐
						SystemConfig.setPushGarvolioFlag(true);
						break;
					}
					}
				}

			} catch (Exception e) {
			}
		}
		// --------------------升级信息处理完成--------------
		// 保存各模块的地址和版本
		XML mds = root.find1stByName("mus");
		if (mds != null) {
			// Each md entry names a preferences store by its mn text and writes url and version
			// into it, one store per module. A repeated module name overwrites the earlier values.
			Vector<XML> md = mds.findByName("md");
			for (int i = 0; i < md.size(); i++) {
				String modle_name = md.elementAt(i).find1stByName("mn")
						.getText();
				String modle_url = "";
				String modle_ver = "";
				SharedPreferencesHelper sp = new SharedPreferencesHelper(ctx,
						modle_name);
				modle_url = md.elementAt(i).find1stByName("url").getText();
				modle_ver = md.elementAt(i).find1stByName("ver").getText();
				sp.putValue("url", modle_url);
				sp.putValue("version", modle_ver);
			}
		}
		// -----------------服务解析完成-----------------
		resultFlag = 1;
		Intent intent = new Intent(Constants.SERVICE_INFO_SUCCESS);
		ctx.sendBroadcast(intent);
		return resultFlag;
	}

	/**
	 * 解析预登陆(得到random)
	 * 
	 * @param ctx
	 * @param xmlData
	 * @return
	 */
	public static boolean preParse(Context ctx, String xmlData) {

		// Null or empty input skips everything and returns false without touching SystemConfig.
		if (!DMUtil.isEmpty(xmlData)) {
			XML root = KXMLparser.parser(xmlData.getBytes());
			if (isDataFormatError(ctx, root)) {
				return false;
			}
			int errorId = parseError(root, ctx, ErrorType_user);
			if (errorId != -1) {
				return false;
			}
			// ----------------
			if (getRequestState(root)) {
				String t = "";
				String r = "";
				if (root.find1stByName("t") == null) {
					t = "";
				} else {
					t = root.find1stByName("t").getText();
				}
				if (root.find1stByName("r") == null) {
					r = "";
				} else {
					r = root.find1stByName("r").getText();
				}
				// t and r are saved before the emptiness check. A reply lacking either still
				// overwrites the stored values with empty text, while the method returns false.
				SystemConfig.setTime(ctx, t);
				SystemConfig.setRandomNum(ctx, r);
				if (!(DMUtil.isEmpty(r)) && !(DMUtil.isEmpty(t)))
					return true;

			}
		}
		return false;
	}

	public static boolean newPreParse(Context ctx, String xmlData) {
		if (!DMUtil.isEmpty(xmlData)) {
			XML root = KXMLparser.parser(xmlData.getBytes());
			// Performs its own root check with the same outcome as isDataFormatError: a null tree,
			// a nameless root, or a root not named c fails.
			if (root == null || root.getName() == null) {
				return false;
			}
			if (!root.getName().equals("c"))
				return false;
			int errorId = parseError(root, ctx, ErrorType_user);
			if (errorId != -1) {
				return false;
			}
			// ----------------获取参数信息----------------
			XML user = root.find1stByName("user");
			if (user != null) {
				// Success needs a user/uid node whose text DMUtil.isEmpty rejects as empty; the
				// uid is trimmed before it is stored.
				XML uidXml = user.find1stByName("uid");
				if (uidXml != null) {
					String uid = uidXml.getText();
					if (!DMUtil.isEmpty(uid)) {
						uid = uid.trim();
						SystemConfig.setUid(ctx, uid);
						return true;
					} else
						return false;
				} else
					return false;
			} else
				return false;
		}
		return false;
	}

	/***
	 * 登陆解析
	 * 
	 * @param ctx
	 * @param xmlData
	 * @return "ok":登陆成功 "otherError":其它错误 其余为user_err中的错误说明, xmlData为空时返回null
	 */
	public static String loginParse(Context ctx, String xmlData, String user_id) {
		// Stays null only when xmlData is null or empty, so callers can tell that case apart from
		// otherError and from the message results.
		String result = null;
		if (!DMUtil.isEmpty(xmlData)) {
			XML root = KXMLparser.parser(xmlData.getBytes());
			if (isDataFormatError(ctx, root)) {
				result = "otherError";
				return result;
			}
			int errorId = parseError(root, ctx, ErrorType_user);
			if (errorId != -1) {
				// errorId indexes the user_err string array, which therefore needs an entry for
				// every index the user table can return, up to 12. For example, ERR:022 maps to 12
				// and returns errMsg[12].
				String[] errMsg = ctx.getResources().getStringArray(
						R.array.user_err);
				result = errMsg[errorId];
				return result;
			}
			// ----------------获取参数信息----------------
			if (getRequestState(root)) {
				String sid = root.find1stByName("sid").getText();
				String uid = root.find1stByName("uid").getText();
				//remember that uid != user_Id
				String user_name = root.find1stByName("name").getText();
				// When the server uid differs from the id the user typed, the server's name is
				// stored as the display name. When they match, the uid itself is stored in its
				// place.
				if (!user_id.equals(uid)) {
					SystemConfig.setUserLoginInfo(ctx, sid, uid, user_name);
				} 
				else {
					SystemConfig.setUserLoginInfo(ctx, sid, uid, uid);
				}
				SystemConfig.setUid(ctx, uid);
				result = "ok";
				return result;
			}
			result = "otherError";
			return result;
		}
		return result;
	}

	/***
	 * 注册解析
	 * 
	 * @param ctx
	 * @param xmlData
	 * @return null:注册成功 否则为错误信息或推荐的用户名列表
	 */
	public static ArrayList<String> regParse(Context ctx, String xmlData) {
		// Null means registration succeeded. A non-null list holds the single marker err, one
		// localized message, or suggested names.
		ArrayList<String> list = new ArrayList<String>();
		if (xmlData != null) {
			XML root = KXMLparser.parser(xmlData.getBytes());
			if (root == null || root.getName() == null) {
				list.add("err");
				return list;
			}
			if (!root.getName().equals("c")) {
				list.add("err");
				return list;
			}
			int errorId = parseError(root, ctx, ErrorType_user);
			if (errorId != -1) {
				// Index 1 comes from ERR:01 codes other than ERR:011. When the reply carries
				// sname, its un children are returned as suggested names, trimmed and with empty
				// ones dropped, so this list can be empty.
				if (errorId == 1) {
					XML sname = root.find1stByName("sname");
					if (sname != null) {
						Vector<XML> names = sname.findByName("un");
						for (int i = 0; i < names.size(); i++) {
							String name = names.get(i).getText().trim();
							if (!DMUtil.isEmpty(name)) {
								list.add(name);
							}
						}
						return list;
					} else {
						String[] errMsg = ctx.getResources().getStringArray(
								R.array.user_err);
						list.add(errMsg[errorId]);
						return list;
					}
				} else {
					String[] errMsg = ctx.getResources().getStringArray(
							R.array.user_err);
					list.add(errMsg[errorId]);
					return list;
				}
			}
			// ----------------获取参数信息----------------
			String sid = root.find1stByName("sid").getText();
			String uid = root.find1stByName("user").find1stByName("uid")
					.getText();
			SystemConfig.setUserLoginInfo(ctx, sid, uid,
					UserData.instance().getLoginName());
			SystemConfig.setUid(ctx, uid);
			return null;
		}
		list.add("err");
		return list;
	}

	/**
	 * 解析错误(返回错误码)
	 * 
	 * @param root
	 * @param ctx
	 * @param errorType
	 * @return
	 */
	private static int parseError(XML root, Context ctx, int errorType) {
		// Returns -1 for no error, otherwise an index whose meaning depends on errorType. Callers
		// treat anything but -1 as failure.
		int errorId = -1;
		XML srsh = root.find1stByName("srsh");
		String error = "";
		if (srsh != null) {
			XML xml = srsh.find1stByName("sc");
			if (xml != null) {
				error = xml.getText();
			}
		}

		// Only status text that contains ERR or err and is longer than six characters is mapped.
		// OK texts, short texts and a missing sc all yield -1.
		if (!"".equals(error) && (error.indexOf("ERR") != -1 || error.indexOf("err") != -1)) {
			if (error != null && error.length() > 6) {
				error = error.toUpperCase().trim();
				// ERR:000 counts as success and is excluded before the type tables, so an ERR:00
				// prefix there only matches codes such as ERR:001 to ERR:009.
				if (error.startsWith("ERR:000")
						|| error.startsWith("OK")) {
					errorId = -1;
				} else {
					switch (errorType) {
					case ErrorType_service:
						errorId = -1;
						if (error.startsWith("ERR:00")) {
							errorId = 0;
						}
						break;

					case ErrorType_user:
						errorId = -1;
						// Order matters: ERR:011, ERR:021 and ERR:022 are tested before ERR:01 and
						// ERR:02, or they would map to 1 and 2. Trace: err:011x is uppercased to
						// ERR:011X and yields 10. ERR:04 and ERR:00 share index 4, and any
						// unmatched ERR text falls back to 9.
						if (error.startsWith("ERR:04")
								|| error.startsWith("ERR:00")) {
							errorId = 4;
						} else if (error.startsWith("ERR:011")) {
							errorId = 10;
						} else if (error.startsWith("ERR:021")) {
							errorId = 11;
						} else if (error.startsWith("ERR:022")) {
							errorId = 12;
						} else if (error.startsWith("ERR:01")) {
							errorId = 1;
						} else if (error.startsWith("ERR:02")) {
							errorId = 2;
						} else if (error.startsWith("ERR:03")) {
							errorId = 3;
						} else if (error.startsWith("ERR:05")) {
							errorId = 5;
						} else if (error.startsWith("ERR:06")) {
							errorId = 6;
						} else if (error.startsWith("ERR:07")) {
							errorId = 7;
						} else if (error.startsWith("ERR:08")) {
							errorId = 8;
						} else if (error.startsWith("ERR:09")) {
							errorId = 9;
						} else {
							errorId = 9;
						}
						break;

					case ErrorType_radio:
						errorId = -1;
						// The radio table maps ERR:0n to n for n from 0 to 8 and falls back to 0.
						// Any ERR text long enough to be mapped therefore counts as failure here.
						if (error.startsWith("ERR:00")) {
							errorId = 0;
						} else if (error.startsWith("ERR:01")) {
							errorId = 1;
						} else if (error.startsWith("ERR:02")) {
							errorId = 2;
						} else if (error.startsWith("ERR:03")) {
							errorId = 3;
						} else if (error.startsWith("ERR:04")) {
							errorId = 4;
						} else if (error.startsWith("ERR:05")) {
							errorId = 5;
						} else if (error.startsWith("ERR:06")) {
							errorId = 6;
						} else if (error.startsWith("ERR:07")) {
							errorId = 7;
						} else if (error.startsWith("ERR:08")) {
							errorId = 8;
						} else {
							errorId = 0;
						}
						break;
					default:
						break;
					}
				}
			}
		}

		return errorId;
	}

	/**
	 * 获取绑定的手机号
	 * 
	 * @param ctx
	 * @param xmlData
	 * @return
	 */
	public static String getBindPhoneNumber(Context ctx, String xmlData) {
		// Returns empty text for null input, a root not named c, or a reply without who/mdn. The
		// status code is not consulted.
		if (xmlData != null) {
			XML root = KXMLparser.parser(xmlData.getBytes());
			if (isDataFormatError(ctx, root)) {
				return "";
			} else {
				XML who = root.find1stByName("who");
				if (who != null) {
					XML mdn = who.find1stByName("mdn");
					if (mdn != null) {
						String phoneNum = mdn.getText();
						return phoneNum;
					}
				}
				return "";
			}
		}
		return "";
	}

	/**
	 * 解析收音机中歌曲列表
	 * 
	 * @param ctx
	 * @param xmlData
	 * @return
	 */
	public static boolean parseFMRadioInfoSongList(Context ctx, String xmlData) {
		if (xmlData != null) {
			XML root = KXMLparser.parser(xmlData.getBytes());
			// Fails unless the root is c, the status is OK or ERR:000, and no radio error is
			// mapped.
			if (isDataFormatError(ctx, root)) {
				return false;
			}
			if (!getRequestState(root)) {
				return false;
			}
			int errorId = parseError(root, ctx, ErrorType_radio);
			if (errorId != -1) {
				return false;
			}
			XML d2 = root.find1stByName("d2");
			// A reply carrying d2 still returns true but stores nothing. Only replies without d2
			// update the shared song-list map.
			if (d2 == null) {
				FMSongListContainer fMSongListContainer = FMSongListContainer
						.instance();
				Map<String, FMSongListInfo> fMSongListMap = fMSongListContainer
						.getfMSongListMap();
				FMSongListInfo fMSongListInfo = new FMSongListInfo();
				XML v = root.find1stByName("v");
				// If v is absent, the entry stored under 0 is a fresh FMSongListInfo holding only
				// the source id, and it replaces any earlier entry for 0. If v is present but
				// lacks rw, the key becomes empty text.
				String fMRadioId = "0"; // 如果没有返回所属的id，也就是说明id为0
				if (v != null) {
					if (v.find1stByName("rw") == null) {
						fMRadioId = "";
					} else {
						fMRadioId = v.find1stByName("rw").getText();
					}
					String fMRadioName = "";
					if (v.find1stByName("rn") == null) {
						fMRadioName = "";
					} else {
						fMRadioName = v.find1stByName("rn").getText();
					}
					String fMRadioSummy = "";
					if (v.find1stByName("rd") == null) {
						fMRadioSummy = "";
					} else {
						fMRadioSummy = v.find1stByName("rd").getText();
					}
					String fMRadioPopValue = "";
					if (v.find1stByName("rc") == null) {
						fMRadioPopValue = "";
					} else {
						fMRadioPopValue = v.find1stByName("rc").getText();
					}
					String fMRadioIconUrl = "";
					if (v.find1stByName("n1") == null) {
						fMRadioIconUrl = "";
					} else {
						fMRadioIconUrl = v.find1stByName("n1").getText();
					}
					// An existing entry for the same radio id is reused, so the new songs are
					// appended after its current list instead of replacing it.
					if (fMSongListMap.get(fMRadioId) != null) {
						fMSongListInfo = fMSongListMap.get(fMRadioId);
					} else {
						fMSongListInfo = new FMSongListInfo();
					}
					ArrayList<FMSongDetailInfo> fMSongDetailInfoList = fMSongListInfo
							.getFMSongList();
					if (fMSongDetailInfoList == null) {
						fMSongDetailInfoList = new ArrayList<FMSongDetailInfo>();
					}
					fMSongListInfo.setFMRadioId(fMRadioId);
					fMSongListInfo.setFMRadioName(fMRadioName);
					fMSongListInfo.setFMRadioSummy(fMRadioSummy);
					fMSongListInfo.setFMRadioPopValue(fMRadioPopValue);
					fMSongListInfo.setFMRadioIconUrl(fMRadioIconUrl);

					XML rm = v.find1stByName("rm");
					if (rm != null) {
						String fMSongCurPosition = "";
						if (rm.find1stByName("k1") == null) {
							fMSongCurPosition = "";
						} else {
							fMSongCurPosition = rm.find1stByName("k1")
									.getText();
						}
						String fMSongTotalCount = "";
						if (rm.find1stByName("l1") == null) {
							fMSongTotalCount = "";
						} else {
							fMSongTotalCount = rm.find1stByName("l1").getText();
						}
						fMSongListInfo.setFMSongCurPosition(fMSongCurPosition);
						fMSongListInfo.setFMSongTotalCount(fMSongTotalCount);
						// The first-child lookup only tests that at least one rmv exists. All rmv
						// children of rm are then read in document order, and each missing field
						// becomes empty text.
						XML rmv = rm.find1stByName("rmv");
						if (rmv != null) {
							Vector<XML> rmvList = rm.findByName("rmv");
							int rmvSize = rmvList.size();
							for (int i = 0; i < rmvSize; i++) {
								XML SongNode = rmvList.get(i);
								String songId = "";
								if (SongNode.find1stByName("w") == null) {
									songId = "";
								} else {
									songId = SongNode.find1stByName("w")
											.getText();
								}
								String songName = "";
								if (SongNode.find1stByName("x") == null) {
									songName = "";
								} else {
									songName = SongNode.find1stByName("x")
											.getText();
								}
								String songSinger = "";
								if (SongNode.find1stByName("o") == null) {
									songSinger = "";
								} else {
									songSinger = SongNode.find1stByName("o")
											.getText();
								}
								String songAuditionUrl = "";
								if (SongNode.find1stByName("n2") == null) {
									songAuditionUrl = "";
								} else {
									songAuditionUrl = SongNode
											.find1stByName("n2").getText();
								}
								String songLQAuditionUrl = "";
								if (SongNode.find1stByName("n3") == null) {
									songLQAuditionUrl = "";
								} else {
									songLQAuditionUrl = SongNode
											.find1stByName("n3").getText();
								}
								String songDurationTime = "";
								if (SongNode.find1stByName("lo") == null) {
									songDurationTime = "";
								} else {
									songDurationTime = SongNode
											.find1stByName("lo").getText();
								}
								String songAlbumId = "";
								if (SongNode.find1stByName("zz") == null) {
									songAlbumId = "";
								} else {
									songAlbumId = SongNode.find1stByName("zz")
											.getText();
								}
								String songSingerId = "";
								if (SongNode.find1stByName("gs") == null) {
									songSingerId = "";
								} else {
									songSingerId = SongNode.find1stByName("gs")
											.getText();
								}
								FMSongDetailInfo FMSongDetailInfo = new FMSongDetailInfo();
								FMSongDetailInfo.setFMSongId(songId);
								FMSongDetailInfo.setFMSongName(songName);
								FMSongDetailInfo.setFMSongSinger(songSinger);
								FMSongDetailInfo
										.setFMSongAuditionUrl(songAuditionUrl);
								FMSongDetailInfo
										.setFMSongLQAuditionUrl(songLQAuditionUrl);
								FMSongDetailInfo
										.setFMSongDurationTime(songDurationTime);
								FMSongDetailInfo
										.setFMSongAlbumId(songAlbumId);
								FMSongDetailInfo
										.setFMSongSingerId(songSingerId);
								fMSongDetailInfoList.add(FMSongDetailInfo);
							}
							fMSongListInfo.setFMSongList(fMSongDetailInfoList);
							// The last song id comes from the combined list, so after appending it
							// names the newest song received. For example, two stored songs plus
							// three new ones make five, and the fifth id is kept.
							if (fMSongDetailInfoList.size() > 0) {
								String lastSongId = fMSongDetailInfoList.get(
										fMSongDetailInfoList.size() - 1)
										.getFMSongId();
								fMSongListInfo
										.setFMLastSongIdOfSongList(lastSongId);
							}
						}
					}
				}
				// 设置播放源
				String fMSourceId = "";
				if (root.find1stByName("pid") == null) {
					fMSourceId = "";
				} else {
					fMSourceId = root.find1stByName("pid").getText();
				}
				// The source id from pid is set on the entry even when v was absent.
				fMSongListInfo.setFMSourceId(fMSourceId);
				fMSongListMap.put(fMRadioId, fMSongListInfo);
				// Putting the entry back and handing the map to setfMSongListMap writes the result
				// into the FMSongListContainer singleton.
				fMSongListContainer.setfMSongListMap(fMSongListMap);
			}
			return true;
		}
		return false;
	}

	/**
	 * 解析同步最近收听电台的返回结果
	 * 
	 * @param ctx
	 * @param xmlData
	 * @return
	 */
	public static boolean parseFMSyncRecentListenRadio(Context ctx,
			String xmlData) {
		if (xmlData != null) {
			XML root = KXMLparser.parser(xmlData.getBytes());
			if (isDataFormatError(ctx, root)) {
				return false;
			}
			int errorId = parseError(root, ctx, ErrorType_radio);
			if (errorId != -1) {
				return false;
			}
			// 数据格式只有为c时才正确
			if (!root.getName().equals("c")) {
				return false;
			}
			// Success here means the status text starts with OK or is an ERR:000 code.
			return getRequestState(root);
		}
		return false;
	}

	/**
	 * 用于解析歌曲及专辑详情（包括歌手信息）
	 * 
	 * @param ctx
	 * @param songId
	 * @param xmlData
	 */
	public static void parseExpandInfoList(Context ctx, String songId,
			String xmlData) {
		// An empty songId returns before parsing, because the result is stored under that key.
		if (DMUtil.isEmpty(songId)) {
			return;
		}
		if (xmlData != null) {
			XML root = KXMLparser.parser(xmlData.getBytes());
			if (isDataFormatError(ctx, root)) {
				return;
			}

			int errorId = parseError(root, ctx, ErrorType_radio);
			if (errorId != -1) {
				return;
			}

			// 数据格式只有为c时才正确
			if (!root.getName().equals("c")) {
				return;
			}

			if (!getRequestState(root)) {
				return;
			}

			// va holds the album fields and vp the singer fields. Without va nothing is stored,
			// even if vp is present.
			XML rm = root.find1stByName("va");
			if (rm != null) {
				FMSongExpandContainer fMSongExpandContainer = FMSongExpandContainer
						.instance();
				Map<String, FMSongExpandInfo> songExpandMap = fMSongExpandContainer
						.getfMSongExpandInfoMap();
				FMSongExpandInfo songexpand = new FMSongExpandInfo();
				XML albumNode = root.find1stByName("va");
				if (albumNode != null) {
					String albumname = "";
					if (albumNode.find1stByName("s") == null) {
						albumname = "";
					} else {
						albumname = albumNode.find1stByName("s").getText();
					}
					String albumdescription = "";
					if (albumNode.find1stByName("sd") == null) {
						albumdescription = "";
					} else {
						albumdescription = albumNode.find1stByName("sd")
								.getText();
					}
					String albumimg = "";
					if (albumNode.find1stByName("n") == null) {
						albumimg = "";
					} else {
						albumimg = albumNode.find1stByName("n").getText();
					}
					songexpand.setAlbumname(albumname);
					songexpand.setAlbumimg(albumimg);
					// 跨销版不设置专辑描述
					if (!FeatureConfig.isCrossSellVersion()) {
						songexpand.setAlbumdescription(albumdescription);
					}
				}
				// 跨销版不解析歌手信息
				if (!FeatureConfig.isCrossSellVersion()) {
					XML singnode = root.find1stByName("vp");
					if (singnode != null) {
						String singername = "";
						if (singnode.find1stByName("s") == null) {
							singername = "";
						} else {
							singername = singnode.find1stByName("s")
									.getText();
						}
						String singerdescription = "";
						if (singnode.find1stByName("sd") == null) {
							singerdescription = "";
						} else {
							singerdescription = singnode
									.find1stByName("sd").getText();
						}
						String singerimg = "";
						if (singnode.find1stByName("n") == null) {
							singerimg = "";
						} else {
							singerimg = singnode.find1stByName("n")
									.getText();
						}
						songexpand.setSingername(singername);
						songexpand.setSingerimg(singerimg);
						songexpand
								.setSingerdescription(singerdescription);
					}
				}
				// Clearing first means the shared map holds only the detail for the most recent
				// songId.
				songExpandMap.clear();
				songExpandMap.put(songId, songexpand);
			}
		}

	}

	/**
	 * 上报本地播放歌曲
	 * 
	 * @param ctx
	 * @param xmlData
	 * @return
	 */
	public static String parseReport(Context ctx, String xmlData) {
		if (xmlData != null) {
			XML root = KXMLparser.parser(xmlData.getBytes());
			if (isDataFormatError(ctx, root)) {
				return null;
			}
			int errorId = parseError(root, ctx, ErrorType_radio);
			if (errorId != -1) {
				return null;
			}

			// On success, returns the raw status text, which is empty when srsh/sc is absent. Null
			// means null input, a root not named c, or a mapped radio error.
			String error = "";
			XML srsh = root.find1stByName("srsh");
			if (srsh != null) {
				XML xml = srsh.find1stByName("sc");
				if (xml != null) {
					error = xml.getText();
				}
			}
			return error;

		}
		return null;
	}

	/**
	 * 用于自动同步歌曲
	 * 
	 * @param ctx
	 * @param xmlData
	 * @param type
	 * @param mHandler
	 * @return
	 */
	public static ArrayList<FMSongDetailInfo> syncMusicBack(Context ctx,
			String xmlData, int type, Handler mHandler) {
		// Null is returned on every early failure. It is also returned when no li with id 1
		// carries sc2, so callers must handle null as well as a filled list.
		ArrayList<FMSongDetailInfo> songsdetail = null;
		StringBuffer sRet = new StringBuffer();

		if (xmlData != null) {
			XML root = KXMLparser.parser(xmlData.getBytes());
			if (isDataFormatError(ctx, root)) {
				return songsdetail;
			}
			int errorId = parseError(root, ctx, ErrorType_radio);
			if (errorId != -1) {
				return songsdetail;
			}
			String error = "";
			XML srsh = root.find1stByName("srsh");
			if (srsh != null) {
				XML xml = srsh.find1stByName("sc");
				if (xml != null) {
					error = xml.getText();
				}
			}

			// 服务器返回错误时通知调用方
			if (mHandler != null && !"".equals(error)
					&& error.indexOf("ERR") != -1) {
				mHandler.sendMessage(mHandler.obtainMessage(0, error));
				return null;
			}

			XML lis = root.find1stByName("lis");
			if (lis != null) {
				XML ver = lis.find1stByName("ver");
				if (ver != null) {
					String _mainVer = ver.getText();
					// The playlist version is stored per user id.
					SystemConfig.setMainVersion(ctx, SystemConfig.getUserId(ctx), _mainVer);
				}

				int index = -1;
				int index1 = -1;
				int start = 0;
				String defSongName = ctx.getResources().getString(
						R.string.unknown);
				Vector<XML> liVec = lis.findByName("li");
				XML ln = lis.find1stByName("ln");
				int changes = 0;
				int addCout = 0;
				int delCout = 0;

				// The app_sync_result string is expected to contain the tokens %d1 through %d6,
				// and each is replaced once below with a count.
				sRet.append(ctx.getString(R.string.app_sync_result));
				{
					// ln supplies the first three counts, where changes is an plus dn. Trace: an 3
					// and dn 2 give %d1=5, %d2=3, %d3=2. If an parses but dn does not, addCout
					// keeps 3 while changes and delCout stay 0. A missing ln leaves all three at
					// 0.
					if (ln != null) {
						XML an = ln.find1stByName("an");
						XML dn = ln.find1stByName("dn");
						try {
							addCout = Integer.parseInt(an.getText().trim());
							delCout = Integer.parseInt(dn.getText().trim());
							changes = addCout + delCout;
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					index = sRet.indexOf("%d1");
					sRet.replace(index, index + "%d1".length(),
							Integer.toString(changes));

					index = sRet.indexOf("%d2");
					sRet.replace(index, index + "%d2".length(),
							Integer.toString(addCout));

					index = sRet.indexOf("%d3");
					sRet.replace(index, index + "%d3".length(),
							Integer.toString(delCout));
				}
				{
					// The counters are reset so the counts from sn fill %d4 to %d6 independently
					// of ln.
					changes = addCout = delCout = 0;
					XML sn = lis.find1stByName("sn");
					if (sn != null) {
						XML an = sn.find1stByName("an");
						XML dn = sn.find1stByName("dn");
						try {
							addCout = Integer.parseInt(an.getText().trim());
							delCout = Integer.parseInt(dn.getText().trim());
							changes = addCout + delCout;
						} catch (Exception e) {
						}
					}

					index = sRet.indexOf("%d4");
					sRet.replace(index, index + "%d4".length(),
							Integer.toString(changes));

					index = sRet.indexOf("%d5");
					sRet.replace(index, index + "%d5".length(),
							Integer.toString(addCout));

					index = sRet.indexOf("%d6");
					sRet.replace(index, index + "%d6".length(),
							Integer.toString(delCout));
				}

				if (liVec != null) {
					StringBuffer lineBuffer = null;
					int size = liVec.size();
					FMSongDetailInfo songdetal = null;
					// Collects the id of every list except 1, each followed by a comma. Lists 1, 7
					// and 9 give 7,9,.
					String listids = "";
					for (int i = 0; i < size; i++) {
						if (lineBuffer != null) {
							lineBuffer.delete(0, lineBuffer.length());
						}
						XML li = liVec.get(i);
						if (li != null) {
							String lid = getTextOfXML(li.find1stByName("id"));
							
							if (!(lid.trim()).equals("1")) {
								listids += (lid.trim()) + ",";
							}
							getTextOfXML(li.find1stByName("nm"));
							String liVer = getTextOfXML(li.find1stByName("ver"));
							// Each list's version is saved under its own id, list 1 included.
							SystemConfig.setSubVersion(ctx,
									SystemConfig.getUserId(ctx),
									lid, liVer);

							getTextOfXML(li.find1stByName("img"));
							getTextOfXML(li.find1stByName("des"));
							XML scXml = li.find1stByName("sc2");
							if (scXml != null) {
								// Songs are kept only for list 1. A fresh result list is started
								// each time such an entry with sc2 is met.
								if ((lid.trim()).equals("1")) {
									songsdetail = new ArrayList<FMSongDetailInfo>();
								}
								String sc = getTextOfXML(scXml);
								if (!DMUtil.isEmpty(sc)) {
									// sc2 is plain text made of newline-terminated lines, eleven
									// per song. start is always 0, so each step reads the buffer's
									// first line and then deletes it together with its newline.
									// The while loop runs as long as any newline remains.
									lineBuffer = new StringBuffer(sc);
									while ((index = lineBuffer.indexOf("\n")) != -1) {

										// 每首歌曲占 11 行
										for (int j = 0; j < 11; j++) {
											// Line slots: 1 is the name, 2 the album field, 3 the
											// singer, 5 and 6 the two audition urls (trimmed), 7
											// the duration and 8 the song id; 0, 4, 9 and 10 are
											// skipped. If fewer than eleven lines remain, the
											// later slots find no newline and the record stays
											// partly filled.
											if (j == 0) {
												songdetal = new FMSongDetailInfo();
											}
											index1 = lineBuffer.indexOf("\n");
											if (index1 != -1) {
												switch (j) {
												case 0:
													break;
												case 1:// 歌曲名称
													songdetal
															.setFMSongName(lineBuffer
																	.substring(
																			start,
																			index1));

													break;
												case 2:// 专辑
													// Album and singer lines that are empty, <未知> or
													// <unknown> are replaced by the localized unknown
													// string.
													songdetal
															.setFMSongAlbumId(readUnKnown(
																	lineBuffer
																			.substring(
																					start,
																					index1),
																	defSongName));
													break;
												case 3:// 歌手名称
													songdetal
															.setFMSongSinger(readUnKnown(
																	lineBuffer
																			.substring(
																					start,
																					index1),
																	defSongName));
													break;
												case 4:
													break;
												case 5:// 试听地址
													if (lineBuffer.substring(
															start, index1) != null) {
														songdetal
																.setFMSongAuditionUrl(lineBuffer
																		.substring(
																				start,
																				index1)
																		.trim());
													} else {
														songdetal
																.setFMSongAuditionUrl(null);
													}
													break;
												case 6:
													if (lineBuffer.substring(
															start, index1) != null) {
														songdetal
																.setFMSongLQAuditionUrl(lineBuffer
																		.substring(
																				start,
																				index1)
																		.trim());
													} else {
														songdetal
																.setFMSongLQAuditionUrl(null);
													}
													break;
												case 7:
													if (lineBuffer != null) {
														String parse = lineBuffer
																.substring(
																		start,
																		index1)
																.trim();
														// The duration is kept only when the trimmed line is
														// all digits. The round trip through Integer drops
														// leading zeros, so 0245 becomes 245; other lines
														// leave the duration unset.
														if (parse != null
																&& parse.matches("^\\d+$")) {
															songdetal
																	.setFMSongDurationTime(String
																			.valueOf(Integer
																					.parseInt(parse)));
														}
													}
													break;
												case 8:// 歌曲ID
													songdetal
															.setFMSongId(lineBuffer
																	.substring(
																			start,
																			index1));
													break;

												case 9:
													break;
												case 10:
													break;
												default:
													j = 11;
													break;
												}
												lineBuffer.delete(start,
														index1 + 1);
											}
										}

										// A record without a non-blank song id is discarded.
										if ((songdetal != null)
												&& (songdetal.getFMSongId() != null)
												&& (!songdetal.getFMSongId()
														.trim()
														.equals(""))) {
											if (lid.equals("1")) {
												songsdetail.add(songdetal);
												// Collection stops at 50 songs. Returning here also
												// skips the remaining li entries and the saving of
												// listids below.
												if (songsdetail.size() == 50) {
													return songsdetail;
												}
											}

										}
									}
								}
							}
						}
					}
					// 保存 id 不为 1 的列表 Id
					if (listids != null) {
						// listids is empty text when list 1 is the only list present.
						SystemConfig.setListIds(ctx, listids);
					}
				}
			}
		}
		return songsdetail;
	}

	/**
	 * 解析歌曲，不再播放
	 * 
	 * @param ctx
	 * @param xmlData
	 * @return
	 */
	public static boolean parseSongNotPlayAnymore(Context ctx, String xmlData) {
		if (xmlData != null) {
			XML root = KXMLparser.parser(xmlData.getBytes());
			if (isDataFormatError(ctx, root)) {
				return false;
			}
			int errorId = parseError(root, ctx, ErrorType_radio);
			if (errorId != -1) {
				return false;
			}
			// 数据格式只有为c时才正确
			if (!root.getName().equals("c")) {
				return false;
			}
			return getRequestState(root);
		}
		return false;
	}

	private static String getTextOfXML(XML in) {
		// Absent nodes read as empty text, so callers can trim the result without a null check.
		return in != null ? in.getText() : "";
	}

	private static String readUnKnown(String substring, String def) {
		// The line is compared untrimmed, so surrounding spaces keep a placeholder from being
		// replaced.
		if (DMUtil.isEmpty(substring) || "<未知>".equals(substring) || "<unknown>".equals(substring)) {
			return def;
		} else {
			return substring;
		}
	}
	/**
	 * 解析多米音乐的下载地址
	 * 
	 * @param ctx
	 * @param xmlData
	 */
	public static int parseServiceForDownloadGarvolioApkUrl(Context ctx,
			String xmlData) {
		// Reports failure the same way as getService, but with the GET_GARVOLIO_MUSIC_URL
		// broadcasts.
		int resultFlag = -1;
		if (xmlData == null) {
			Intent intent = new Intent(Constants.GET_GARVOLIO_MUSIC_URL_ERROR);
			ctx.sendBroadcast(intent);
			return resultFlag;
		}
		XML root = KXMLparser.parser(xmlData.getBytes());
		if (isDataFormatError(ctx, root)) {
			Intent intent = new Intent(Constants.GET_GARVOLIO_MUSIC_URL_ERROR);
			ctx.sendBroadcast(intent);
			return resultFlag;
		}

		int errorId = parseError(root, ctx, ErrorType_service);
		if (errorId != -1) {
			ctx.sendBroadcast(new Intent(Constants.GET_GARVOLIO_MUSIC_URL_ERROR));
			return resultFlag;
		}
		//多米音乐下载地址信息
		XML upd = root.find1stByName("upd");
		if (upd != null) {
			String urlForDownloadGarvolioMusicApp = "";
			String versionName = "";
			if (upd.find1stByName("url") == null) {
				urlForDownloadGarvolioMusicApp = "";
			} else {
				urlForDownloadGarvolioMusicApp = upd.find1stByName("url")
						.getText();
			}
			if (upd.find1stByName("ver") == null) {
				versionName = "";
			} else {
				versionName = upd.find1stByName("ver")
						.getText();
			}
			// An empty url or ver leaves the stored setting unchanged. Success is broadcast even
			// when upd is absent.
			if(!DMUtil.isEmpty(urlForDownloadGarvolioMusicApp)){
				SystemConfig.setUrlForDownloadGarvolioMusicApp(ctx, urlForDownloadGarvolioMusicApp);
			}
			if(!DMUtil.isEmpty(versionName)){
				SystemConfig.setGarvolioMusicApkName(ctx, versionName);
			}
		}
		resultFlag = 1;
		Intent intent = new Intent(Constants.GET_GARVOLIO_MUSIC_URL_SUCCESS);
		ctx.sendBroadcast(intent);
		return resultFlag;
	}
	
	/**
	 * 判断是否返回了错误的格式
	 * 
	 * @param root
	 * @return
	 */
	private static boolean isDataFormatError(Context ctx, XML root) {
		// True means the reply is unusable: a null tree, a nameless root, or a root not named c.
		if (root == null || root.getName() == null) {
			return true;
		}
		if (!root.getName().equals("c"))
			return true;
		else
			return false;
	}

	/**
	 * 取request状态
	 * 
	 * @param parent
	 * @return
	 */
	private static boolean getRequestState(XML parent) {
		XML XML = new XML();
		String error = "";
		// Accepts a status that starts with OK in any case, or one containing ERR/err whose
		// trimmed upper-case form starts with ERR:000. A missing srsh or sc returns false. For
		// example, ok done passes, ERR:0001 passes and ERR:001 fails.
		XML = parent.find1stByName("srsh");
		if (XML != null)
			XML = XML.find1stByName("sc");
		if (XML != null) {
			error = XML.getText();
		}
		if (!"".equals(error)
				&& (error.substring(0, 2)).equalsIgnoreCase("OK")) {
			return true;
		}

		if (!"".equals(error)
				&& (error.indexOf("ERR") != -1 || error.indexOf("err") != -1)
				&& error.toUpperCase().trim().startsWith("ERR:000")) {
			return true;
		}
		return false;
	}
}
