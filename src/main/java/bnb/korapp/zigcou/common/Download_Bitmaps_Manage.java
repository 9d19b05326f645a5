package bnb.korapp.zigcou.common;

import android.graphics.Bitmap;

import java.util.ArrayList;

/*
 * 다운로드 받은 비트맵을 url과 함께 List로 관리한다.
 * 이미 여기에 존재하는 파일이라면 다시 다운받을 필요가 없다. (속도가 빨라진다.)
 * 한 마디로 비트맵을 담고 있는 저장소. 마음대로 읽을 수 있다.
 * 총 크기가 OOM_Limit_Byte를 넘으면 가장 오래된 비트맵부터 삭제한다.
 */
public class Download_Bitmaps_Manage
{
	//주소 리스트
	public ArrayList<String> urls = new ArrayList<String>();
	//비트맵 리스트
	public ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	
	
	public static int OOM_Limit_Byte = 200000000;//보관할 비트맵 총 크기 상한 (약 200MB, 바이트 단위)
	public static int Download_Bytes = 0;//현재 보관 중인 비트맵 총 바이트 수 (모든 인스턴스가 공유)
		
	/**
	 * Linear scan over the parallel lists. Returns the first stored match, or null when the url is
	 * absent. A null url throws.
	 */
	public Bitmap get(String url) {
		
		//이미 다운된 파일인지 검사하여 그러한 url과 일치한(특정 index)
		//비트맵을 반환한다. (여기서 String은 다운로드받은 URL을 의미)
		
		for(int i = 0; i < urls.size(); i++) {
			
			if(url.equals(urls.get(i))) {
				return bitmaps.get(i);
			}
			
		}
		
		return null;
	}
	
	/**
	 * Eviction stops once this instance is empty, so a bitmap bigger than the limit is still
	 * added. At 4,000,000 bytes per 1000x1000 ARGB_8888 bitmap, about 50 fit under 200,000,000.
	 */
	public void Add(String url, Bitmap bitmap) {
		
		//Download_Bytes와 새 비트맵 크기의 합이 limit을 넘으면 비트맵 리스트 중 0번째것(가장 오래된 것)부터 삭제한다.
		while( Download_Bytes + bitmap.getByteCount() > OOM_Limit_Byte && !bitmaps.isEmpty() ) {
			//반드시 List method를 사용해야 함. (recycle때문에)
			remove(0);//내부적으로 알아서 0번째것으로 갈아끼워준다.
		}
		
		//데이터 추가하기
		urls.add(url);
		bitmaps.add(bitmap);
		Download_Bytes += bitmap.getByteCount();
	}
	
	/**
	 * The byte count is read before recycle. Callers still holding this bitmap from get must not
	 * use it afterwards.
	 */
	public void remove(int index) {
		
		//현재 다운받은 바이트수 조절
		Download_Bytes -= bitmaps.get(index).getByteCount();
		
		//메모리 재활용
		bitmaps.get(index).recycle();
		
		//삭제하기
		urls.remove(index);
		// Both lists drop the same index so they stay aligned.
		bitmaps.remove(index);
		
	}
	
	//현재 리스트가 이 url에 대한 데이터가 존재하는 지 검사한다.
	public boolean contains(String url) {
		
		for(int i = 0; i < urls.size(); i++) {
			
			if(url.equals(urls.get(i))) {
				return true;
			}
			
		}
		
		return false;
	}
	
	//현재 저장된 비트맵 개수를 반환
	public int size() {
		return urls.size();
	}
	
}
