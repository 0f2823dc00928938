/*
 * Number helpers: abbreviating large counts with localized ten-thousand and hundred-million
 * formats, ceiling division, range checks, lenient string parsing and rounded float division. The
 * parse methods catch and log conversion failures, and each returns its own default.
 */
package com.weldabex.utils;

import android.content.Context;

import com.weldabex.module.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * @Description: 数字相关工具类
 */
public class NumberUtil {

    private static final String TAG = "NumberUtil";

    /**
     * Returns an empty string for zero or negative amounts; otherwise the abbreviated count is
     * placed into the R.string.gold format.
     */
    public static String formatGold(final Context ctx,final long nGold){
    	String strFmtGold = "";
    	if(nGold > 0){
    		String strFormatAbbCnt = formatAbbreviatedCount(ctx, nGold);
    		strFmtGold = String.format(ResourcesUtil.getString2(ctx,R.string.gold), strFormatAbbCnt);
    	}
    	return strFmtGold;
    }
    
    /**
     * 格式化缩写计数
     * @param ctx
     *            Context
     * @param nCnt
     *            计数
     */
    public static String formatAbbreviatedCount(final Context ctx, final long nCnt) {
        String strAbbNum = "";
        // Negative counts give an empty string; counts under five digits come back unchanged.
        if (nCnt < 0) {
        	return strAbbNum;
        }

        String strNumWan = ResourcesUtil.getString2(ctx, R.string.ten_thousand);
        String strSteNumBai = ResourcesUtil.getString2(ctx, R.string.a_hundred_million);

        String strOriNum = String.valueOf(nCnt);
        // 不到5位不需要处理
        if (strOriNum.length() < 5) {
            return String.valueOf(nCnt);
        }
        switch (strOriNum.length()) {
        case 5:
            int nHeadNum1 = Integer.valueOf(strOriNum.substring(0, 1));
            // With five digits, a leading 1 keeps the full number, so 15000 stays "15000", while
            // 25000 becomes the ten-thousand format with 2. Lower digits are truncated, not
            // rounded.
            if (nHeadNum1 == 1) {
                strAbbNum = String.valueOf(nCnt);
            } else {
                strAbbNum = String.format(strNumWan, nHeadNum1);
            }
            break;
        case 6:
            // Six to eight digits keep all but the last four, so 123456 becomes 12 in the
            // ten-thousand format.
            int nHeadNum2 = Integer.valueOf(strOriNum.substring(0, 2));
            strAbbNum = String.format(strNumWan, nHeadNum2);
            break;
        case 7:
            int nHeadNum3 = Integer.valueOf(strOriNum.substring(0, 3));
            strAbbNum = String.format(strNumWan, nHeadNum3);
            break;
        case 8:
            int nHeadNum4 = Integer.valueOf(strOriNum.substring(0, 4));
            strAbbNum = String.format(strNumWan, nHeadNum4);
            break;
        case 9:
            // Nine to thirteen digits keep all but the last eight, so 250000000 becomes 2 in the
            // hundred-million format.
            int nHeadNum5 = Integer.valueOf(strOriNum.substring(0, 1));
            strAbbNum = String.format(strSteNumBai, nHeadNum5);
            break;
        case 10:
            int nHeadNum6 = Integer.valueOf(strOriNum.substring(0, 2));
            strAbbNum = String.format(strSteNumBai, nHeadNum6);
            break;
        case 11:
            int nHeadNum7 = Integer.valueOf(strOriNum.substring(0, 3));
            strAbbNum = String.format(strSteNumBai, nHeadNum7);
            break;
        case 12:
            int nHeadNum8 = Integer.valueOf(strOriNum.substring(0, 4));
            strAbbNum = String.format(strSteNumBai, nHeadNum8);
            break;
        case 13:
            int nHeadNum9 = Integer.valueOf(strOriNum.substring(0, 5));
            strAbbNum = String.format(strSteNumBai, nHeadNum9);
            break;

        // Fourteen or more digits match no case and return an empty string.
        default:
            break;
        }
        return strAbbNum;
    }
    
    /**
     * 向上取整除法
     * 
     * @param divisor
     * @param dividend
     * @return
     */
    public static int ceilDivide(int divisor, int dividend) {
    	// Example: 7 and 3 give 2 with remainder 1, so the result is 3; a zero dividend throws
    	// ArithmeticException.
    	int quotient = divisor / dividend;
    	if (divisor % dividend != 0) {
    		quotient++;
    	}
        // Results below 1 are raised to 1, so a zero or negative quotient becomes 1.
        return quotient > 0 ? quotient : 1;
    }
    
    /**
     * 乘法
     * @param nMultiplier
     * @param nMultiplicand
     * @return
     */
    public static int multiply(int nMultiplier, int nMultiplicand){
		int nProduct = nMultiplier * nMultiplicand;
		return nProduct;
    	
    }
    
    /**
     * 检查是否在某个范围(大于0 && <= nMaxVal)
     * 
     * @param val
     * @param maxVal
     * @return
     */
    public static boolean isInRangePositive(long val, long maxVal) {
        // True only for 0 < val <= maxVal.
        return val <= maxVal && val > 0;
    }


    /**
     * 转money,出错返回0
     * @param strMoney
     * @return
     */
    public static long parseMoney(String strMoney){
    	long nMoney = 0;
    	if(StringUtils.isNotBlank(strMoney)){
    		try{
    			nMoney = Long.valueOf(strMoney);
    		}catch(Exception ex){
    			AppLog.log(TAG, "转换钱失败！ strMoney is " + strMoney);
    			ex.printStackTrace();
    		}
    	}
    	// Blank, unparseable, zero and negative input all end as 0.
    	nMoney = nMoney > 0 ? nMoney : 0;
        return nMoney;
    }
    
    /**
     * 转社交门槛,出错返回1
     * @param strSocialThreshold
     * @return
     */
    public static int parseSocialThreshold(String strSocialThreshold){
    	int nSocialThreshold = 1;
    	if(StringUtils.isNotBlank(strSocialThreshold)){
    		try{
    			nSocialThreshold = Integer.valueOf(strSocialThreshold);
    		}catch(Exception ex){
    			AppLog.log(TAG, "转交友门槛失败！ strSocialThreshold is " + strSocialThreshold);
    			ex.printStackTrace();
    		}
    	}
    	// Blank, unparseable, zero and negative input all end as 1.
    	nSocialThreshold = nSocialThreshold > 0 ? nSocialThreshold : 1;
        return nSocialThreshold;
    }
    
    
    public static long parseLong(String str) {
    	// Returns -1 for blank or unparseable input; parsed negatives pass through.
    	long nNum = -1;
        if (StringUtils.isNotBlank(str)) {
            try {
                nNum = Long.valueOf(str);
            } catch (Exception ex) {
                AppLog.log(TAG, "getStringToLong falied！-->str is " + str);
                ex.printStackTrace();
            }
        }
        return nNum;
    }
    
    
    public static int parseInt(String str) {
    	int nNum = 0;
        if (StringUtils.isNotBlank(str)) {
            try {
            	nNum = Integer.valueOf(str);
            } catch (Exception ex) {
                AppLog.log(TAG, "getStringToInt falied！-->str is ");
                ex.printStackTrace();
            }
        }
        return nNum;
    }
    
    
    public static double parseDouble(String str) {
    	double nNum = 0;
        if (StringUtils.isNotBlank(str)) {
            try {
            	nNum = Double.valueOf(str);
            } catch (Exception ex) {
                AppLog.log(TAG, "getStringToDouble falied！-->str is ");
                ex.printStackTrace();
            }
        }
        return nNum;
    }
    
    
    public static int toInt(long nNum){
    	// Keeps only the low 32 bits, so values outside the int range change.
    	return (int)nNum;
    }


	public static Long toMillis(double time){
    	// Converts seconds to milliseconds, truncated toward zero: 1.5 gives 1500 and 0.0009 gives
    	// 0.
    	return (long) (time * 1000);
    }
	
	public static float divide2(float num1,float num2){
		// String.valueOf gives the float's shortest decimal form, so 0.1f becomes exactly 0.1
		// rather than its binary value.
		BigDecimal b1 = new BigDecimal(String.valueOf(num1));
        BigDecimal b2 = new BigDecimal(String.valueOf(num2));
        // Rounds half up to two places: 1 / 3 gives 0.33 and 2 / 3 gives 0.67; a zero divisor
        // throws ArithmeticException.
        BigDecimal result = b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP);
        // Locale.US fixes '.' as the decimal point, which Float.valueOf needs to parse the text
        // back.
        DecimalFormat df = new DecimalFormat("######.###", DecimalFormatSymbols.getInstance(Locale.US));
        return Float.valueOf(df.format(result.floatValue()));
	}
}
