/*
 * Loads app data from XML: cities from a bundled asset, grouped two ways; gift definitions and
 * gift-count layouts from assets; per-id room gift sets from the cache directory; and emotion
 * packets from a file path. Each load method except loadEmotionPackets starts a new AsyncTask that
 * parses in the background and hands the result to the caller's ResultListener from onPostExecute,
 * on the main thread. Failures are printed or logged rather than thrown, so listeners may get null
 * or a partly filled result. loadEmotionPackets instead parses synchronously on the calling
 * thread. Parsing room gifts also writes the gift set's version into GiftFragment.xmlVersion, a
 * static field.
 */
package com.weldabex.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;

import com.weldabex.bean.City;
import com.weldabex.data.ItemGroup;
import com.weldabex.database.greendao.Gift;
import com.weldabex.module.emoface.chargeemo.EmoPackage;
import com.weldabex.module.model.RoomStatus;
import com.weldabex.module.model.ScoreTable;
import com.weldabex.module.room.GiftFragment;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.FileUtils;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.PinyinComparator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlManager {

	private static final String TAG = "XmlManager";
	
	private static XmlManager instance = null;
	
	/**
	 * Created on the first call and reused on every later call.
	 */
	public static XmlManager getInstance(){
		if(instance == null){
			instance = new XmlManager();
		}
		return instance;
	}
	
	
	/**
	 * Every call starts a fresh task; the listener gets a List<ItemGroup> from Cities.xml, or null
	 * if opening or parsing failed.
	 */
	public void loadCities(Context c, ResultListener l){
		CitiesTask task = new CitiesTask(c, l);
		task.execute();
	}
	
	/**
	 * Reads the same Cities.xml as loadCities but delivers a map from uppercase first pinyin
	 * letter to the cities under that letter.
	 */
	public void loadCityMap(Context c, ResultListener l){
		CityMapTask task = new CityMapTask(c, l);
		task.execute();
	}
	
	
	public void loadGiftCharms(Context c, ResultListener l){
		GiftCharmsTask task = new GiftCharmsTask(c, l);
		task.execute();
	}
	
	/*
	 * 房间礼物
	 */
	public void loadGiftMobile(Context c,int mobileID, ResultListener l){
		// mobileID picks the cached file giftMobile_<mobileID>.xml; if that file does not exist
		// the listener receives null.
		GiftMobileTask task = new GiftMobileTask(c,mobileID, l);
		task.execute();
	}
	
	public void loadGiftCounts(Context c, ResultListener l){
		GiftCountTask task = new GiftCountTask(c, l);
		task.execute();
	}

	
	/**
	 * 从本地文件读取表情包
	 */
	public EmoPackage loadEmotionPackets(Context c,String packetPath) {
		// Stays null when the path is not a file or when reading or parsing throws, since the
		// catch below swallows every exception.
		EmoPackage pkg = null;
		if (!FileUtils.isFile(packetPath)) {
			return pkg;
		}
		
		InputStream input = null;
		try {
			EmotionPacketParser parser;
			input = new FileInputStream(packetPath);
			parser = new EmotionPacketParser(input);
			List<EmoPackage> list = parser.getItems();
			if(list!=null&&list.size()>0){
				// Only the first packet is kept; if the file holds two emotionpacket elements, the
				// second is dropped.
				pkg = list.get(0);
			}

		} catch (Exception e) {
		} finally {
			// Closed in finally so the stream is released whether parsing succeeded or failed.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
		return pkg;
	}
	
	/**
	 * onResult receives the finished task's value as a plain Object, so callers must cast it to
	 * that task's result type.
	 */
	public interface ResultListener {
		void onResult(Object resultObject);
		void onFinished();
	}


	/**
	 * Parses Cities.xml through ProvinceListParser; list stays null if the asset cannot be opened
	 * or parsing throws.
	 */
	class CitiesTask extends AsyncTask<Void, Void, List<ItemGroup>> {
		private Context context = null;
		private ResultListener listener = null;

		public CitiesTask(Context context, ResultListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected List<ItemGroup> doInBackground(Void... lp) {
			List<ItemGroup> list = null;
			InputStream input = null;
			try {
				input = context.getResources().getAssets().open("Cities.xml");
				ProvinceListParser parser = new ProvinceListParser(input);
				list = parser.getItems();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<ItemGroup> result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, so the listener may touch UI directly.
			notifyResult(result);
		}

		protected void notifyResult(List<ItemGroup> list) {
			if (listener != null) {
				listener.onResult(list);
			}
		}
	}

	@SuppressLint("DefaultLocale") 
	private class CityMapTask extends AsyncTask<Void, Void, HashMap<String, ArrayList<City>>> {
		private Context context = null;
		private ResultListener listener = null;

		public CityMapTask(Context context, ResultListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@SuppressLint("DefaultLocale") 
		@Override
		protected HashMap<String, ArrayList<City>> doInBackground(Void... lp) {
			// Created before parsing, so the listener gets an empty map on an early failure, or
			// the cities read so far if parsing stops partway.
			HashMap<String, ArrayList<City>> dataMap = new HashMap<String, ArrayList<City>>();
			InputStream ins = null;
			try {
				ins = context.getResources().getAssets().open("Cities.xml");
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(ins, "UTF-8");
				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if(eventType == XmlPullParser.START_TAG){
						String tagName = xpp.getName();
						
						if(tagName.equalsIgnoreCase("City")){
							//保存属性
							City city = new City();
							// Attributes are read by position, not by name, so every City tag must
							// list id, name, parentId, code, level and sortOrder in that order.
							city.id = NumberUtil.parseInt(xpp.getAttributeValue(0));
							city.name = xpp.getAttributeValue(1);
							city.parentId = NumberUtil.parseInt(xpp.getAttributeValue(2));
							city.code = xpp.getAttributeValue(3);
							city.level = NumberUtil.parseInt(xpp.getAttributeValue(4));
							city.sortOrder = NumberUtil.parseInt(xpp.getAttributeValue(5));
							
							//拼音检索
							String firstWord = PinyinComparator.getSortLetter(city.name);
							// substring(0, 1) needs a non-empty result from getSortLetter; an
							// empty one throws, the outer catch logs it, and parsing of the rest
							// stops.
							String groupKey = firstWord.substring(0, 1).toUpperCase();
							city.pinyin = firstWord;
							city.firstLetter = groupKey.toUpperCase();
							
							//拼音首字母
							int len = city.name.length();
							// Collects one uppercase letter per character of the name, e.g. a
							// two-character name whose pinyin starts with b and j gives "BJ".
							StringBuffer sb = new StringBuffer();
							for(int i = 0; i < len; i++ ){
								String word = PinyinComparator.getSortLetter(city.name.substring(i, i+1));
								sb.append(word.substring(0, 1).toUpperCase());
							}
							city.initials = sb.toString();
							
							// A group list is created on the first city for a letter and then
							// appended to, so cities keep their file order within each letter.
							ArrayList<City> groupList = dataMap.get(city.firstLetter);
							if(groupList == null){
								groupList = new ArrayList<City>();
								dataMap.put(city.firstLetter, groupList);
							}
							groupList.add(city);
						} 
					}
					eventType = xpp.next();
				}
				
			} catch (Exception e) {
				AppLog.log(TAG, e.toString());
			} finally {
				if (ins != null) {
					try {
						ins.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return dataMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, ArrayList<City>> result) {
			super.onPostExecute(result);
			notifyResult(result);
		}

		protected void notifyResult(HashMap<String, ArrayList<City>> cityMap) {
			if (listener != null) {
				listener.onResult(cityMap);
			}
		}
	}

	
	
	
	/**
	 * 礼物信息参数XML格式化文件
	 */
	class GiftCharmsTask extends AsyncTask<Void, Void, List<Gift>> {
		private Context context = null;
		private ResultListener listener = null;

		public GiftCharmsTask(Context context, ResultListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected List<Gift> doInBackground(Void... lp) {
			List<Gift> list = null;
			InputStream input = null;
			try {
				// Gift definitions come from the gift_charms_list.xml asset via GiftListParser;
				// null is passed on when opening or parsing fails.
				input = context.getResources().getAssets().open("gift_charms_list.xml");
				GiftListParser parser = new GiftListParser(input);
				list = parser.getItems();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Gift> result) {
			super.onPostExecute(result);
			notifyResult(result);
		}

		protected void notifyResult(List<Gift> list) {
			if (listener != null) {
				listener.onResult(list);
			}
		}
	}
	
	
	/**
	 * 礼物栏目房间礼物数量XML文件
	 */
	private class GiftCountTask extends AsyncTask<Void, Void,  List<ScoreTable>> {
		private Context context = null;
		private ResultListener listener = null;

		public GiftCountTask(Context context, ResultListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected  List<ScoreTable> doInBackground(Void... lp) {
			List<ScoreTable> list = null;
			InputStream input = null;
			try {
				// gift_count.xml is parsed in place by parseGiftCounts below.
				input = context.getResources().getAssets().open("gift_count.xml");
				list = parseGiftCounts(input);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<ScoreTable> result) {
			super.onPostExecute(result);
			notifyResult(result);
		}

		/**
		 * Reads a plist-style layout: plist starts the result list; each gift becomes a ScoreTable
		 * with count as id, name, and iMGName as description; each dict inside array becomes an
		 * ordered map of X and Y from OX and OY. nextText moves the parser to the element's end
		 * tag, so the loop resumes after it.
		 */
		protected  List<ScoreTable> parseGiftCounts(InputStream input) {
			XmlPullParser parser = null;
			List<ScoreTable> list = null;
			ScoreTable item = null;
			ArrayList<Map<String, Integer>> maplist = null;
			try {
				parser = Xml.newPullParser();
				parser.setInput(input, "UTF-8");
				int eventType = parser.getEventType();
				Map<String, Integer> itemMap = null;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if (name.equalsIgnoreCase("plist")) {
							list = new ArrayList<ScoreTable>();
						} else if (name.equalsIgnoreCase("gift")) {
							item = new ScoreTable();
						} else if (item != null) {
							if (name.equalsIgnoreCase("count")) {
								item.setId(NumberUtil.parseInt(parser.nextText()));
							} else if (name.equalsIgnoreCase("name")) {
								item.setName(parser.nextText());
							} else if (name.equalsIgnoreCase("iMGName")) {
								item.setDescription(parser.nextText());
							} else if (name.equalsIgnoreCase("array")) {
								maplist = new ArrayList<Map<String, Integer>>();
							} else if (name.equalsIgnoreCase("dict")) {
								// LinkedHashMap keeps X and Y in the order their tags appear.
								itemMap = new LinkedHashMap<String, Integer>();
							} else if (itemMap != null) {
								if (name.equalsIgnoreCase("OX")) {
									itemMap.put("X",NumberUtil.parseInt(parser.nextText()));
								} else if (name.equalsIgnoreCase("OY")) {
									itemMap.put("Y",NumberUtil.parseInt(parser.nextText()));
								}
							}
						}
						break;
					case XmlPullParser.END_TAG:
						name = parser.getName();
						if (name.equalsIgnoreCase("dict")) {
							maplist.add(itemMap);
							// Cleared so OX or OY tags outside a dict are ignored until the next
							// dict opens.
							itemMap = null;
						} else if (name.equalsIgnoreCase("array")) {
							// The point list is attached only when array closes, so a gift whose
							// array never closes gets no entries.
							item.setEntries(maplist);
						} else if (name.equalsIgnoreCase("gift")) {
							list.add(item);
						} else if (name.equalsIgnoreCase("plist")) {
							// Returns as soon as plist closes; anything after it is not read.
							return list;
						}
						break;
					default:
						break;
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				// On a parse error the list built so far is returned, so the listener may receive
				// a partial list or null.
				e.printStackTrace();
			}
			return list;
		}

		protected void notifyResult( List<ScoreTable> map) {
			if (listener != null) {
				listener.onResult(map);
			}
		}
	}
	
	
	/**
	 * 礼物栏目房间礼物信息XML文件
	 */
	private class GiftMobileTask extends AsyncTask<Void, Void,  Map<String, List<RoomStatus>>> {
		private Context context = null;
		private ResultListener listener = null;
		/**
		 * -1 only until the constructor stores the caller's id.
		 */
		private int giftId  = -1;

		public GiftMobileTask(Context context,int giftId,  ResultListener listener) {
			this.context = context;
			this.listener = listener;
			this.giftId = giftId;
		}

		@Override
		protected  Map<String, List<RoomStatus>> doInBackground(Void... lp) {
			 Map<String, List<RoomStatus>> list = null;
			InputStream input = null;
			try {
				AppLog.log(TAG, "asldfkas");
					// Path is cache dir + /RoomGift/XML/giftMobile_<id>.xml, e.g. giftId 7 reads
					// giftMobile_7.xml; a missing file returns null without parsing.
					File file = new File(context.getCacheDir() + "/RoomGift/XML/giftMobile_"+giftId+".xml");
					if(!file.exists()){
						return null;
					}
					input = new FileInputStream(file);
					
				    list = parseGiftMobile(input);
				

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(Map<String, List<RoomStatus>> result) {
			super.onPostExecute(result);
			notifyResult(result);
		}

		/**
		 * Builds a map, kept in file order, from each GIFT's NAME attribute to its RoomStatus
		 * items. Each ITEM's child tags are stored through RoomStatus setters as named: ID to
		 * type, png to ip, price to time, soundname to url, bflash to level, giflucky to port,
		 * depict to logo, swf to summary. The map starts on GIFTLE, and parsing stops when
		 * GIFTSTATIC closes.
		 */
		protected  Map<String, List<RoomStatus>> parseGiftMobile(InputStream input) {
			XmlPullParser parser = null;
			 Map<String, List<RoomStatus>> map = null;
			List<RoomStatus> list = null;
			RoomStatus item = null;
			String key = null;
			try {
				parser = Xml.newPullParser();
				// These cached files are decoded as GBK, unlike the UTF-8 assets.
				parser.setInput(input,"GBK");
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if (name.equalsIgnoreCase("GIFTLE")) {
							map = new LinkedHashMap<String, List<RoomStatus>>();
						} else if (name.equalsIgnoreCase("GIFT")) {
							list = new ArrayList<RoomStatus>();
							key = parser.getAttributeValue(null,"NAME");
						} else if (name.equalsIgnoreCase("GIFTSET")) {
							// Writes the gift set's ver attribute into a static field that other
							// code shares, as a side effect of parsing.
							GiftFragment.xmlVersion = parser.getAttributeValue(null,"ver");
                        } else if (name.equalsIgnoreCase("GIFTSTATIC")) {
                        } else if (name.equalsIgnoreCase("ITEM")) {
							item = new RoomStatus();
						} else if (item != null) {
							if (name.equalsIgnoreCase("ID")) {
								item.setType(NumberUtil.parseInt(parser.nextText()));
							} else if (name.equalsIgnoreCase("name")) {
								item.setName(parser.nextText());
							} else if (name.equalsIgnoreCase("png")) {
								item.setIp(parser.nextText());
							} else if (name.equalsIgnoreCase("price")) {
								item.setTime(NumberUtil.parseLong(parser.nextText()));
							} else if (name.equalsIgnoreCase("soundname")) {
								item.setUrl(parser.nextText());
							} else if (name.equalsIgnoreCase("bflash")) {
								item.setLevel(NumberUtil.parseInt(parser.nextText()));
							} else if (name.equalsIgnoreCase("giflucky")) {
								item.setPort(NumberUtil.parseInt(parser.nextText()));
							} else if (name.equalsIgnoreCase("depict")) {
								item.setLogo(parser.nextText());
							} else if (name.equalsIgnoreCase("swf")) {
								item.setSummary(parser.nextText());
							}
						}
						break;
					case XmlPullParser.END_TAG:
						name = parser.getName();
						if (name.equalsIgnoreCase("ITEM")) {
							list.add(item);
						} else if (name.equalsIgnoreCase("GIFTSTATIC")) {
							// Returns the map as soon as GIFTSTATIC closes; later content is not
							// read.
							return map;
						} else if (name.equalsIgnoreCase("GIFT")) {
							// A repeated NAME replaces the earlier gift's list, since put
							// overwrites the key.
							map.put(key, list);
						}
						break;
					default:
						break;
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				// After an exception the map built so far is returned, so the listener may get a
				// partial map.
				e.printStackTrace();
			}
			return map;
		}

		protected void notifyResult( Map<String, List<RoomStatus>> map) {
			if (listener != null) {
				listener.onResult(map);
			}
	    }
	}


}
