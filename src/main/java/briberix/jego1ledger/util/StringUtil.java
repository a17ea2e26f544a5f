package briberix.jego1ledger.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

public class StringUtil {
	private static final String mDelimiter = ";";
	
	/**
	 * @param originMessage : 모든 key : value 쌍의 목록
	 * @param key : value를 구하기 원하는 key
	 * @return : 최초 검색된 key : value의 쌍의 value 반환
	 * @warning : 오류시 null을 반환한다. 
	 */
	public static String getKeyValue(String originMessage, String key) {
		String value = null;
		int startKeyIndex = originMessage.indexOf(key);
		if(startKeyIndex == -1){ // 키를 찾지 못했다면
			return value;
		}
		
		int startValueIndex = startKeyIndex + key.length() ;
		int endValueIndex = originMessage.indexOf(mDelimiter, startValueIndex);
		
		// 구분자를 찾지 못했다면
		if(endValueIndex == -1){
			return value;	
		}else{
			// 구분자 사이에 아무것도 없다면.
			if(startValueIndex == endValueIndex){
				value = "";
			}else{
				value = originMessage.substring(startValueIndex, endValueIndex);	
			}
		}
		
		return value;
	}
	
	/**
	 * 만약 오류가 발생 할 경우 Context값을 이용해서 에러 메시지 발생
	 */
	public static String getKeyValue(String originMessage, String key, Context context) {
		String value = getKeyValue(originMessage, key);
		if(value == null)
			ViewUtil.MessageBox(context, "[통신실패] " +key + "에 대한 값을 알 수 없습니다.");
		return value;
	}
	/**
	 * @param 전체 문장, 시작키값, 끝키값 
	 * @return : 최초 검색된 key : value의 쌍의 value 반환
	 * @warning : 오류시 null을 반환한다. 
	 */	
	public static String getKeyValue(String originMessage, String key, String endKey) {
		String value = null;
		int startKeyIndex = originMessage.indexOf(key);
		if(startKeyIndex == -1)
			return value;
		
		int startValueIndex = startKeyIndex + key.length() ;
		int endValueIndex = originMessage.indexOf(endKey, startValueIndex);
		
		/* 끝키를 찾지못하는경우 */
		if(endValueIndex == -1)
			return value;
		
		/* 시작키와 끝키 사이에 아무것도 없는경우 */
		if(startValueIndex == endValueIndex)
			value = "";
		else	
			value = originMessage.substring(startValueIndex, endValueIndex);

		return value;
	}

	/**
	 * 시작키값부터 끝키값까지 문자열 분리만 달라진 부분
	 * 오류 발생시 Context를 이용해서 메시지박스 출력
	 */
	public static String getKeyValue(String originMessage, String key, String endKey, Context context) {
		String value = getKeyValue(originMessage, key, endKey);
		if(value == null){
			int keyIndex = originMessage.indexOf(key);
			int endKeyIndex = originMessage.indexOf(endKey);
			// 키 위치를 알 수 없으면 키 자체를 표시
			String name = (keyIndex != -1 && endKeyIndex >= keyIndex) ? originMessage.substring(keyIndex, endKeyIndex) : key;
			ViewUtil.MessageBox(context, "[통신실패] " + name + "에 대한 값을 알 수 없습니다.");
		}
		return value;
	}
	
	public static String makeEmptyString(int n) {
		String s = "";
		for (int i = 0; i < n; i++) {
			s += " ";
		}
		
		return s;
	}
	
	public static String makeZeroString(int n) {
		String s = "";
		for (int i = 0; i < n; i++) {
			s += "0";
		}
		
		return s;
	}
	
	/**
	 * @param n: 숫자값
	 * @return : 3자리마다 ","로 구분하여 String 값으로 반환한다.
	 */
	public static String convertToComma(double n) {
		DecimalFormat decimal = new DecimalFormat("#,##0");
		return decimal.format(n);
	}
	
	/**
	 * @param n: 숫자값
	 * @return : 3자리마다 ","로 구분하여 String 값으로 반환한다.
	 */
	public static String convertToQnt(double n) {
		DecimalFormat decimal = new DecimalFormat("#,##0");
		return decimal.format(n);
	}
	
	/**
	 * @param n: 숫자값
	 * @return : 3자리마다 ","로 구분하여 String 값으로 반환한다.
	 */
	public static String convertToPrice(double n) {
		DecimalFormat decimal = new DecimalFormat("#,##0");
		return decimal.format(n);
	}
	
	public static String convertToAmount(double n) {
		DecimalFormat decimal = new DecimalFormat("#,##0");
		return decimal.format(n);
	}
	
	/**
	 * @param s: 검색어에 ' 가 들어가 있을경우 ''로, \ 는 \\로 치환하여 반환한다.
	 * @return 치환된 str값
	 */
	public static String addSlashes(String s) {
		String result = s.replace("'", "''");
		result = result.replace("\\", "\\\\");

		return result;
	}
	
	/**
	 * 길이에 맞게 String을 잘라서 리턴한다. 현재 buffer가 cut당할때는 byte로 맞추어 무조건 짝수로 맞추어 반환한다.
	 * 
	 * @param srcStr
	 * @param srcMaxLen
	 */
	public static String cutKorLeft(String srcStr, int srcMaxLen) { 
		return cutKorPad(srcStr, srcMaxLen, true);
	}

	/**
	 * 길이에 맞게 String을 잘라서 리턴한다. 현재 buffer가 cut당할때는 byte로 맞추어 무조건 짝수로 맞추어 반환한다.
	 * 
	 * @param srcStr
	 * @param srcMaxLen
	 */
	public static String cutKorRight(String srcStr, int srcMaxLen) {
		return cutKorPad(srcStr, srcMaxLen, false) ;
	}
	
	/**
	 * KOR 메세지를 좌우 정렬 하여 반환한다. 16진수에 알맞게 짝수로 입력 받는것을 목표로한다.
	 * @param srcStr		compare this string output String
	 * @param srcMaxLen		cutting String size
	 * @param isLeft		left or right
	 * @return				2byte = 1cord cap out cord skip
	 */
	private static String cutKorPad(String srcStr, int srcMaxLen, boolean isLeft) {
		if(srcMaxLen == 0){
			return "";
		}
		byte[] cordArray = new byte[srcMaxLen];

		for (int i = 0; i < cordArray.length; i++) {
			cordArray[i] = 0x20;
		}
		
		if(srcStr == null)		return new String(cordArray);
		
		byte[] strByte = null;
		try {
			strByte = srcStr.getBytes("EUC-KR");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}
		if (strByte.length <= srcMaxLen) {
			if(isLeft)
				System.arraycopy(strByte, 0, cordArray, srcMaxLen - strByte.length, strByte.length); // Left
			else
				System.arraycopy(strByte, 0, cordArray, 0, strByte.length); // Right
		} else {
			int check_hangal = 0;
			for (int i = srcMaxLen-1; i >= 0; i--) {
				if((strByte[i] & 0x80)!=0){
					check_hangal++;
				}else{
					break;
				}
			}
			// 잘린 한글 바이트는 공백으로 치환
			if(check_hangal % 2 == 1){
				strByte[srcMaxLen-1] = 0x20;
			}
			
			System.arraycopy(strByte, 0, cordArray, 0, srcMaxLen);
		}

		try {
			return new String(cordArray, 0, srcMaxLen, "EUC-KR");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		
	}

	public static String cutNumber(String str, int count, boolean decimal) {
		if(count == 0){
			return "";
		
		}

		String cutStr = "";
		if(str.length() <= count) {
			cutStr = str;
		} else {
			cutStr = str.substring(0, count);
	
			// 소수점 이하 숫자를 제외하고 반환
			if (decimal) {
				boolean havePoint = str.contains(".");
				if (havePoint) {
					int point = str.indexOf(".");
					if (point <= count)
						cutStr = str.substring(0, point);
				}
			}
		}

		return cutStr;
	}

	public static String cutText(String str, int count) {
		if(count == 0){
			return "";
		
		}

		String cutStr = "";
		
		if(str.length() <= count) {
			cutStr = str;
		} else {
			cutStr = str.substring(0, count);
		}
		
		return cutStr;
	}
}
