package com.weltazo.luting.utils;

import android.annotation.SuppressLint;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MConversion {

	public static int ROUND_HALF_UP = BigDecimal.ROUND_HALF_UP;/** 四舍五入 */
	public static int ROUND_HALF_DOWN = BigDecimal.ROUND_HALF_DOWN;/** 五舍六入 */
	public static int ROUND_HALF_EVEN = BigDecimal.ROUND_HALF_EVEN;/** 根据位进行 */
	public static int ROUND_UP = BigDecimal.ROUND_UP;/** 进位(直接加1) */
	public static int ROUND_DOWN = BigDecimal.ROUND_DOWN;/** 去除位 */
	public static int ROUND_CEILING = BigDecimal.ROUND_CEILING;/** 本位加1 后面去除 */
	public static int ROUND_FLOOR = BigDecimal.ROUND_FLOOR;/** 本位不变 后面去除 */
	public static int ROUND_UNNECESSARY = BigDecimal.ROUND_UNNECESSARY;/** 不需要舍入 */
	// ============================================================================================

	/**
	 * 提供四舍五入的精确位数运算
	 * 
	 * @param num
	 *            double双精度浮点类型
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @return 返回 double双精度浮点类型
	 */
	public static double round(double num, int decimal) {
		// Going through String.valueOf keeps the short decimal form of the double. For example,
		// 2.675 is rounded to 2 places as 2.68, not from its binary expansion.
		BigDecimal BigNum = new BigDecimal(String.valueOf(num));
		return BigNum.setScale(decimal, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 提供四舍五入的精确位数运算
	 * 
	 * @param doubleNum
	 *            数值字符串
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @return 返回 BigDecimal类型
	 */
	public static BigDecimal round(String doubleNum, int decimal) {
		// A null, empty or non-numeric string becomes 0 here, so the call does not throw.
		BigDecimal BigNum = getBigDecimal(doubleNum);
		return BigNum.setScale(decimal, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * 提供自定义入方式的保留小数的精确位数运算
	 * 
	 * @param num
	 *            double双精度浮点类型
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @param ROUND_
	 *            要舍入的模式
	 * @return double双精度浮点类型(BigDecimal)
	 */
	public static double round(double num, int decimal, int ROUND_) {
		BigDecimal BigNum = new BigDecimal(String.valueOf(num));
		// ROUND_ is passed straight to setScale. With ROUND_UNNECESSARY, any value that needs
		// rounding throws ArithmeticException.
		return BigNum.setScale(decimal, ROUND_).doubleValue();
	}

	/**
	 * 提供自定义入方式的保留小数的精确位数运算
	 * 
	 * @param doubleNum
	 *            数值字符串
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @param ROUND_
	 *            要舍入的模式
	 * @return BigDecimal类型
	 */
	public static BigDecimal round(String doubleNum, int decimal, int ROUND_) {
		BigDecimal BigNum = getBigDecimal(doubleNum);
		return BigNum.setScale(decimal, ROUND_);
	}

	// ==========================================================================================================

	/**
	 * 提供精确的加法运算(decimal为-1时，保留原值)
	 * 
	 * @param num1
	 *            加数
	 * @param num2
	 *            被加数
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @return double双精度浮点类型(BigDecimal)
	 */
	public static double add(double num1, double num2, int decimal) {
		BigDecimal Bigb1 = new BigDecimal(String.valueOf(num1));
		BigDecimal Bigb2 = new BigDecimal(String.valueOf(num2));
		// Any negative decimal, not only -1, skips setScale and keeps the exact sum.
		if (decimal >= 0)
			return Bigb1.add(Bigb2).setScale(decimal, BigDecimal.ROUND_HALF_UP).doubleValue();
		else 
			return Bigb1.add(Bigb2).doubleValue();
	}

	/**
	 * 提供精确的加法运算(decimal为-1时，保留原值)
	 * 
	 * @param doubleNum1
	 *            加数
	 * @param doubleNum2
	 *            被加数
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @return BigDecimal类型
	 */
	public static BigDecimal add(String doubleNum1, String doubleNum2, int decimal) {
		BigDecimal BigNum1 = getBigDecimal(doubleNum1);
		BigDecimal BigNum2 = getBigDecimal(doubleNum2);
		if (decimal >= 0)
			return BigNum1.add(BigNum2).setScale(decimal, BigDecimal.ROUND_HALF_UP);
		else 
			return BigNum1.add(BigNum2);
	}

	/**
	 * 提供精确的加法运算(decimal为-1时，保留原值)
	 * 
	 * @param num1
	 *            加数
	 * @param num2
	 *            被加数
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @param ROUND_
	 *            要舍入的模式
	 * @return double双精度浮点类型(BigDecimal)
	 */
	public static double add(double num1, double num2, int decimal, int ROUND_) {
		BigDecimal b1 = new BigDecimal(String.valueOf(num1));
		BigDecimal b2 = new BigDecimal(String.valueOf(num2));
		if (decimal >= 0)
			return b1.add(b2).setScale(decimal, ROUND_).doubleValue();
		else 
			return b1.add(b2).doubleValue();
	}

	/**
	 * 提供精确的加法运算(decimal为-1时，保留原值)
	 * 
	 * @param doubleNum1
	 *            加数
	 * @param doubleNum2
	 *            被加数
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @param ROUND_
	 *            要舍入的模式
	 * @return BigDecimal类型
	 */
	public static BigDecimal add(String doubleNum1, String doubleNum2, int decimal, int ROUND_) {
		BigDecimal b1 = getBigDecimal(doubleNum1);
		BigDecimal b2 = getBigDecimal(doubleNum2);
		if (decimal >= 0)
			return b1.add(b2).setScale(decimal, ROUND_);
		else 
			return b1.add(b2);
	}

	/**
	 * 提供精确的加法运算(decimal为-1时，保留原值)
	 * 
	 * @param doubleNums
	 *            加数或被加数, 以逗号隔开
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @return double双精度浮点类型(BigDecimal)
	 */
	public static double add(int decimal, double ... doubleNums) {
		if (doubleNums == null || doubleNums.length < 1)
			return 0;
		// The running sum starts at 0. Summing only 0.1 and 0.2 gives exactly 0.3.
		BigDecimal Bigdoub1 = new BigDecimal(0);
		for (double doub : doubleNums)
			Bigdoub1 = Bigdoub1.add(new BigDecimal(String.valueOf(doub)));
		if (decimal >= 0)
			return Bigdoub1.setScale(decimal, BigDecimal.ROUND_HALF_UP).doubleValue();
		else 
			return Bigdoub1.doubleValue();
	}

	/**
	 * 提供精确的加法运算(decimal为-1时，保留原值)
	 * 
	 * @param doubleNums
	 *            加数或被加数, 以逗号隔开
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @return BigDecimal类型
	 */
	public static BigDecimal add(int decimal, String ... doubleNums) {
		// An empty or null argument list returns 0 at scale 0.
		if (doubleNums == null || doubleNums.length < 1)
			return new BigDecimal(0);
		BigDecimal BigNum = new BigDecimal(0);
		for (String doubleStr : doubleNums)
			BigNum = BigNum.add(getBigDecimal(doubleStr));
		if (decimal >= 0)
			return BigNum.setScale(decimal, BigDecimal.ROUND_HALF_UP);
		else 
			return BigNum;
	}

	// ==========================================================================================================

	/**
	 * 提供精确的减法运算(decimal为-1时，保留原值)
	 * 
	 * @param num1
	 *            被减数
	 * @param num2
	 *            减数
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @return double双精度浮点类型(BigDecimal)
	 */
	public static double subtract(double num1, double num2, int decimal) {
		BigDecimal b1 = new BigDecimal(String.valueOf(num1));
		BigDecimal b2 = new BigDecimal(String.valueOf(num2));
		if (decimal >= 0)
			return b1.subtract(b2).setScale(decimal, BigDecimal.ROUND_HALF_UP).doubleValue();
		else 
			return b1.subtract(b2).doubleValue();
	}

	/**
	 * 提供精确的减法运算(decimal为-1时，保留原值)
	 * 
	 * @param doubleNum1
	 *            被减数
	 * @param doubleNum2
	 *            减数
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @return BigDecimal类型
	 */
	public static BigDecimal subtract(String doubleNum1, String doubleNum2, int decimal) {
		BigDecimal BigNum1 = getBigDecimal(doubleNum1);
		BigDecimal BigNum2 = getBigDecimal(doubleNum2);
		if (decimal >= 0)
			return BigNum1.subtract(BigNum2).setScale(decimal, BigDecimal.ROUND_HALF_UP);
		else 
			return BigNum1.subtract(BigNum2);
	}

	/**
	 * 提供精确的减法运算(decimal为-1时，保留原值)
	 * 
	 * @param num1
	 *            被减数
	 * @param num2
	 *            减数
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @param ROUND_
	 *            要舍入的模式
	 * @return double双精度浮点类型(BigDecimal)
	 */
	public static double subtract(double num1, double num2, int decimal, int ROUND_) {
		BigDecimal b1 = new BigDecimal(String.valueOf(num1));
		BigDecimal b2 = new BigDecimal(String.valueOf(num2));
		if (decimal >= 0)
			return b1.subtract(b2).setScale(decimal, ROUND_).doubleValue();
		else 
			return b1.subtract(b2).doubleValue();
	}

	/**
	 * 提供精确的减法运算(decimal为-1时，保留原值)
	 * 
	 * @param doubleNum1
	 *            被减数
	 * @param doubleNum2
	 *            减数
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @param ROUND_
	 *            要舍入的模式
	 * @return BigDecimal类型
	 */
	public static BigDecimal subtract(String doubleNum1, String doubleNum2, int decimal, int ROUND_) {
		BigDecimal BigNum1 = getBigDecimal(doubleNum1);
		BigDecimal BigNum2 = getBigDecimal(doubleNum2);
		if (decimal >= 0)
			return BigNum1.subtract(BigNum2).setScale(decimal, ROUND_);
		else 
			return BigNum1.subtract(BigNum2);
	}

	/**
	 * 提供精确的减法运算(decimal为-1时，保留原值)
	 * 
	 * @param doubleNum
	 *            被减数
	 * @param doubleNums
	 *            减数, 以逗号隔开
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @return double双精度浮点类型(BigDecimal)
	 */
	public static double subtract(int decimal, double doubleNum, double ... doubleNums) {
		// With no subtrahends, the minuend is returned as is, without any rounding, even when
		// decimal is non-negative.
		if (doubleNums == null || doubleNums.length < 1)
			return doubleNum;
		BigDecimal Bigdoub1 = new BigDecimal(String.valueOf(doubleNum));
		for (double doub : doubleNums)
			Bigdoub1 = Bigdoub1.subtract(new BigDecimal(String.valueOf(doub)));
		if (decimal >= 0)
			return Bigdoub1.setScale(decimal, BigDecimal.ROUND_HALF_UP).doubleValue();
		else 
			return Bigdoub1.doubleValue();
	}

	/**
	 * 提供精确的减法运算(decimal为-1时，保留原值)
	 * 
	 * @param num1
	 *            被减数
	 * @param doubleNums
	 *            减数, 以逗号隔开
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @return BigDecimal类型
	 */
	public static BigDecimal subtract(int decimal, String num1, String ... doubleNums) {
		// The first string is parsed before the empty check, so a bad minuend still yields 0
		// instead of throwing.
		BigDecimal BigNum = getBigDecimal(num1);
		if (doubleNums == null || doubleNums.length < 1)
			return BigNum;
		for (String str : doubleNums)
			BigNum = BigNum.subtract(getBigDecimal(str));
		if (decimal >= 0)
			return BigNum.setScale(decimal, BigDecimal.ROUND_HALF_UP);
		else 
			return BigNum;
	}

	// ==========================================================================================================

	/**
	 * 提供精确的乘法运算(decimal为-1时，保留原值)
	 * 
	 * @param num1
	 *            被乘数
	 * @param num2
	 *            乘数
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @return double双精度浮点类型(BigDecimal)
	 */
	public static double multiply(double num1, double num2, int decimal) {
		BigDecimal b1 = new BigDecimal(String.valueOf(num1));
		BigDecimal b2 = new BigDecimal(String.valueOf(num2));
		if (decimal >= 0)
			return b1.multiply(b2).setScale(decimal, BigDecimal.ROUND_HALF_UP).doubleValue();
		else 
			return b1.multiply(b2).doubleValue();
	}

	/**
	 * 提供精确的乘法运算(decimal为-1时，保留原值)
	 * 
	 * @param doubleNum1
	 *            被乘数
	 * @param doubleNum2
	 *            乘数
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @return BigDecimal类型
	 */
	public static BigDecimal multiply(String doubleNum1, String doubleNum2, int decimal) {
		BigDecimal BigNum1 = getBigDecimal(doubleNum1);
		BigDecimal BigNum2 = getBigDecimal(doubleNum2);
		if (decimal >= 0)
			return BigNum1.multiply(BigNum2).setScale(decimal, BigDecimal.ROUND_HALF_UP);
		else 
			return BigNum1.multiply(BigNum2);
	}

	/**
	 * 提供精确的乘法运算(decimal为-1时，保留原值)
	 * 
	 * @param num1
	 *            被乘数
	 * @param num2
	 *            乘数
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @param ROUND_
	 *            要舍入的模式
	 * @return double双精度浮点类型(BigDecimal)
	 */
	public static double multiply(double num1, double num2, int decimal, int ROUND_) {
		BigDecimal b1 = new BigDecimal(String.valueOf(num1));
		BigDecimal b2 = new BigDecimal(String.valueOf(num2));
		if (decimal >= 0)
			return b1.multiply(b2).setScale(decimal, ROUND_).doubleValue();
		else 
			return b1.multiply(b2).doubleValue();
	}

	/**
	 * 提供精确的乘法运算(decimal为-1时，保留原值)
	 * 
	 * @param doubleNum1
	 *            被乘数
	 * @param doubleNum2
	 *            乘数
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @param ROUND_
	 *            要舍入的模式
	 * @return BigDecimal类型
	 */
	public static BigDecimal multiply(String doubleNum1, String doubleNum2, int decimal, int ROUND_) {
		BigDecimal BigNum1 = getBigDecimal(doubleNum1);
		BigDecimal BigNum2 = getBigDecimal(doubleNum2);
		if (decimal >= 0)
			return BigNum1.multiply(BigNum2).setScale(decimal, ROUND_);
		else 
			return BigNum1.multiply(BigNum2);
	}

	/**
	 * 提供精确的乘法运算(decimal为-1时，保留原值)
	 * 
	 * @param doubleNums
	 *            被乘数或乘数, 以逗号隔开
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @return double双精度浮点类型(BigDecimal)
	 */
	public static double multiply(int decimal, double ... doubleNums) {
		// An empty list returns 0, even though the multiplication identity below starts at 1.
		if (doubleNums == null || doubleNums.length < 1)
			return 0;
		BigDecimal BigNum = new BigDecimal(1);
		for (double db1 : doubleNums)
			BigNum = BigNum.multiply(new BigDecimal(String.valueOf(db1)));
		if (decimal >= 0)
			return BigNum.setScale(decimal, BigDecimal.ROUND_HALF_UP).doubleValue();
		else 
			return BigNum.doubleValue();
	}

	/**
	 * 提供精确的乘法运算(decimal为-1时，保留原值)
	 * 
	 * @param doubleNums
	 *            被乘数或乘数, 以逗号隔开
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @return BigDecimal类型
	 */
	public static BigDecimal multiply(int decimal, String ... doubleNums) {
		// This mirrors the double overload: an empty list gives 0, not the identity 1.
		if (doubleNums == null || doubleNums.length < 1)
			return new BigDecimal(0);
		BigDecimal BigNum = new BigDecimal(1);
		for (String db1 : doubleNums)
			BigNum = BigNum.multiply(getBigDecimal(db1));
		if (decimal >= 0)
			return BigNum.setScale(decimal, BigDecimal.ROUND_HALF_UP);
		else 
			return BigNum;
	}

	// ==========================================================================================================

	/**
	 * 提供精确的除法运算(decimal为-1时，保留有效20位，默认四舍五入)
	 * 
	 * @param num1
	 *            被除数
	 * @param num2
	 *            除数
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @return double双精度浮点类型(BigDecimal)
	 */
	public static double divide(double num1, double num2, int decimal) {
		BigDecimal b1 = new BigDecimal(String.valueOf(num1));
		BigDecimal b2 = new BigDecimal(String.valueOf(num2));
		// A negative decimal divides to 20 places. Dividing by 0, or by an unparsable value,
		// throws ArithmeticException.
		return b1.divide(b2, (decimal < 0 ? 20 : decimal), BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 提供精确的除法运算(decimal为-1时，保留有效20位，默认四舍五入)
	 * 
	 * @param doubleNum1
	 *            被除数
	 * @param doubleNum2
	 *            除数
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @return BigDecimal类型
	 */
	public static BigDecimal divide(String doubleNum1, String doubleNum2, int decimal) {
		BigDecimal BigNum1 = getBigDecimal(doubleNum1);
		BigDecimal BigNum2 = getBigDecimal(doubleNum2);
		// Any string that getBigDecimal cannot parse becomes 0, so a bad divisor throws
		// ArithmeticException instead of returning a value.
		return BigNum1.divide(BigNum2, (decimal < 0 ? 20 : decimal), BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * 提供精确的除法运算(decimal为-1时，保留有效20位)
	 * 
	 * @param num1
	 *            被除数
	 * @param num2
	 *            除数
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @param ROUND_
	 *            要舍入的模式
	 * @return double双精度浮点类型(BigDecimal)
	 */
	public static double divide(double num1, double num2, int decimal, int ROUND_) {
		BigDecimal b1 = new BigDecimal(String.valueOf(num1));
		BigDecimal b2 = new BigDecimal(String.valueOf(num2));
		return b1.divide(b2, (decimal < 0 ? 20 : decimal), ROUND_).doubleValue();
	}

	/**
	 * 提供精确的除法运算(decimal为-1时，保留有效20位)
	 * 
	 * @param doubleNum1
	 *            被除数
	 * @param doubleNum2
	 *            除数
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @param ROUND_
	 *            要舍入的模式
	 * @return BigDecimal类型
	 */
	public static BigDecimal divide(String doubleNum1, String doubleNum2, int decimal, int ROUND_) {
		BigDecimal BigNum1 = getBigDecimal(doubleNum1);
		BigDecimal BigNum2 = getBigDecimal(doubleNum2);
		return BigNum1.divide(BigNum2, (decimal < 0 ? 20 : decimal), ROUND_);
	}

	/**
	 * 提供精确的除法运算(decimal为-1时，保留有效20位，默认四舍五入)
	 * 
	 * @param num1
	 *            被除数
	 * @param nums
	 *            除数, 以逗号隔开
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @return double双精度浮点类型(BigDecimal)
	 */
	public static double divide(int decimal, double num1, double ... nums) {
		if (nums == null || nums.length < 1)
			return num1;
		// Each intermediate quotient keeps 3 extra places beyond decimal, to limit error building
		// up across divisions. Example: decimal 2 gives scale 5. Dividing 1 by 3 and then by 3
		// gives 0.03333, then 0.00370, which rounds to 0.00.
		int scale = decimal + 3;
		if (decimal < 0)
			scale = 20;
		BigDecimal BigNum1 = new BigDecimal(String.valueOf(num1));
		for (double doub : nums) {
			// Intermediate steps round HALF_DOWN, while the final setScale below rounds HALF_UP.
			BigNum1 = BigNum1.divide(new BigDecimal(String.valueOf(doub)), scale, BigDecimal.ROUND_HALF_DOWN);
		}
		if (decimal >= 0)
			return BigNum1.setScale(decimal, BigDecimal.ROUND_HALF_UP).doubleValue();
		else 
			return BigNum1.doubleValue();
	}

	/**
	 * 提供精确的除法运算(decimal为-1时，保留有效20位，默认四舍五入)
	 * 
	 * @param num1
	 *            被除数
	 * @param doubleNums
	 *            除数, 以逗号隔开
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @return BigDecimal类型
	 */
	public static BigDecimal divide(int decimal, String num1, String ... doubleNums) {
		BigDecimal BigNum = getBigDecimal(num1);
		// As in subtract, no divisors returns the parsed dividend unrounded.
		if (doubleNums == null || doubleNums.length < 1)
			return BigNum;
		int scale = decimal + 3;
		if (decimal < 0)
			scale = 20;
		for (String str : doubleNums) {
			BigDecimal tmp = getBigDecimal(str);
			BigNum = BigNum.divide(tmp, scale, BigDecimal.ROUND_HALF_DOWN);
		}
		if (decimal >= 0)
			return BigNum.setScale(decimal, BigDecimal.ROUND_HALF_UP);
		else 
			return BigNum;
	}

	// ==========================================================================================================

	/**
	 * 提供精确的大小比较
	 * 
	 * @param num1
	 *            比较数值1
	 * @param num2
	 *            比较数值2
	 * @return 前>后：返回正数1;前=后：返回0;前<后：返回-1
	 */
	public static int compare(double num1, double num2) {
		BigDecimal Bigb1 = new BigDecimal(String.valueOf(num1));
		BigDecimal Bigb2 = new BigDecimal(String.valueOf(num2));
		// compareTo ignores scale, so 2.0 and 2.00 compare equal and return 0.
		int v = Bigb1.compareTo(Bigb2);
		return v;
	}

	/**
	 * 提供精确的大小比较
	 * 
	 * @param doubleNum1
	 *            比较数值1
	 * @param doubleNum2
	 *            比较数值2
	 * @return 前>后：返回正数1;前=后：返回0;前<后：返回-1
	 */
	public static int compare(String doubleNum1, String doubleNum2) {
		BigDecimal BigNum1 = getBigDecimal(doubleNum1);
		BigDecimal BigNum2 = getBigDecimal(doubleNum2);
		int v = BigNum1.compareTo(BigNum2);
		return v;
	}

	// ==========================================================================================================

	/**
	 * 转化String值
	 * 
	 * @param doubleNum
	 *            数值字符串
	 * @return double
	 */
	public static double getDouble(String doubleNum) {
		BigDecimal BigNum = getBigDecimal(doubleNum);
		return BigNum.doubleValue();
	}

	/**
	 * 转化String值
	 * 
	 * @param doubleNum
	 *            数值字符串
	 * @return float
	 */
	public static float getFloat(String doubleNum) {
		BigDecimal BigNum = getBigDecimal(doubleNum);
		return BigNum.floatValue();
	}

	/**
	 * 转化String值
	 * 
	 * @param doubleNum
	 *            数值字符串
	 * @return int
	 */
	public static int getInt(String doubleNum) {
		BigDecimal BigNum = getBigDecimal(doubleNum);
		// intValue drops the fraction, so "3.9" gives 3. Values outside the int range silently
		// lose their high bits.
		return BigNum.intValue();
	}

	// ==========================================================================================================

	/**
	 * 百分比转化
	 * 
	 * @param percentage
	 *            百分比
	 * @return double双精度浮点类型(BigDecimal)
	 */
	public static double percentageToDouble(String percentage) {
		// Only "%" is stripped. For example, "12.5%" gives 0.125. A null argument throws
		// NullPointerException before parsing.
		return multiply(getDouble(percentage.replace("%", "")), 0.01, -1);
	}

	/**
	 * 百分比转化
	 * 
	 * @param doubleNum
	 *            double双精度浮点类型
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @return String
	 */
	public static String getPercentage(double doubleNum, int decimal, String ifzero) {
		// If ifzero is null, zero is still formatted. Example: 0.12345 with decimal 2 gives
		// "12.35%".
		if (doubleNum != 0 || null == ifzero) {
			double d = multiply(doubleNum, 100, decimal);
			return d + "%";
		} else {
			return ifzero;
		}
	}

	/**
	 * 百分比转化
	 * 
	 * @param doubleNum
	 *            数值字符串
	 * @param decimal
	 *            浮点型精度(保留小数位)
	 * @return String
	 */
	public static String getPercentage(String doubleNum, int decimal, String ifzero) {
		BigDecimal BigNum = getBigDecimal(doubleNum);
		// A non-numeric string parses as 0, so it returns ifzero whenever ifzero is not null.
		if (BigNum.doubleValue() != 0 || null == ifzero) {
			BigNum = BigNum.multiply(new BigDecimal(100));
			BigNum = BigNum.setScale(decimal, BigDecimal.ROUND_HALF_UP);
			// Going through doubleValue drops trailing zeros. Example: 0.5 with decimal 2 gives
			// "50.0%", not "50.00%".
			String s = BigNum.doubleValue() + "%";
			return s;
		} else {
			return ifzero;
		}
	}

	// ==========================================================================================================

	@SuppressLint("NewApi")
	private static BigDecimal getBigDecimal(String doubleNum) {
		if (doubleNum == null)
			return new BigDecimal(0);
		String doubleNum1 = doubleNum.trim();
		// String.isEmpty needs newer Android API levels, which is why the lint suppression on this
		// method exists.
		if (doubleNum1.isEmpty()) {
			return new BigDecimal(0);
		}
		// Thousands separators are removed first, so "1,234.5" parses as 1234.5.
		doubleNum1 = doubleNum1.replace(",", "");
		// The pattern accepts an optional leading minus, digits, and an optional point followed by
		// at least one digit. For example, "-.5" matches, while "5.", "+5" and "1e3" do not, and
		// those fall back to 0.
		String regex = "^\\-?\\d*\\.?\\d+$";
		if (!doubleNum1.matches(regex)) {
			return new BigDecimal(0);
		} else {
			BigDecimal BigNum = new BigDecimal(doubleNum1);
			return BigNum;
		}
	}

	// ==========================================================================================================

	/**
	 * 转换千分位显示
	 * 
	 * @param doubleNum
	 *            long整数
	 * @return String
	 */
	public static String getFormatNumber(long doubleNum) {
		// The pattern groups digits in threes. For example, 10000000 becomes "10,000,000" in the
		// default locale.
		DecimalFormat df = new DecimalFormat("#,###");
		String m = df.format(doubleNum);
		return m;
	}

	// ==========================================================================================================

	/**
	 * 转换千分位显示，无法解析时原样返回
	 * 
	 * @param doubleNum
	 * @return String
	 */
	public static String getFormatNumber(String doubleNum) {
		long m = 0;
		try {
			// Only whole numbers parse here. "1.5" or a null value falls to the catch, which
			// returns the input unchanged.
			m = Long.parseLong(doubleNum);
		} catch (Exception e) {
			return doubleNum;
		}
		DecimalFormat df = new DecimalFormat("#,###");
		return df.format(m);
	}

	public static void main(String[] args) {
		long n = 10000000L;
		DecimalFormat df = new DecimalFormat("#,###");
		String m = df.format(n);
		System.out.print(m);
	}

}
