/*
 * Describes a daily-bonus source that stores the last claim time and streak, and a helper that
 * checks whether the player is online and whether a bonus was already claimed on the server's
 * current day.
 */
package com.misalix.common;

import com.misalix.platform.PlatformDC;

public interface DailyBonus {
	int getBonusCount();
	void save(long time, int streak);
	long getLastBonusTime();
	int getPeriodDays();
	void addAward(int day);
	boolean isNetOpen();
	void showOfflineLayer();
	void onClaim();
	
	static class DailyBonusUtil{
		static void onclick(DailyBonus db, int idx){
			if(!db.isNetOpen()){
				db.showOfflineLayer();
			}
			else{
				long time = PlatformDC.get().getStartServerTime();
				if(isClaimedToday(db, time)){
				}
			}
		}

		/**
		 * Two times count as the same day when both fall in one 86400-second block since the
		 * epoch, e.g. 172800 and 259199 both give day 2. A lastBonus of 0 or less means never
		 * claimed, so it returns false.
		 */
		static boolean isClaimedToday(DailyBonus db, long serverTime){
			PlatformDC.get();
			// 服务器时间和上次打卡时间都以秒为单位，按天比较
			long lastBonus = db.getLastBonusTime();
			if(lastBonus > 0 && serverTime/86400L == lastBonus/86400L){
				return true;
			}else{
				return false;
			}
		}
	}
}
