/*
 * Groups string constants for in-app billing together with the storage purchase options. Each
 * InApp constant returns its string through getField. Each StorageSize pairs a size in megabytes
 * with a display label; for example, SIZE_1GB gives 1024 and "1GB".
 */
package net.braremex.flava.iab;

public class InappType {
	public enum InApp {
		PREF( "INAPP_PREF" ),
		UNCOMPLETE( "INAPP_UNCOMPLETE" ),
		UNCONSUME( "INAPP_UNSUME"),
		TEST_ITEM( "android.test.purchased" ),	
		FRAGMENT_TAG_RIGHT( "inappFragment_right" ),
		FRAGMENT_TAG_SETTING( "inappFragment_setting" ),

		KEY( "YOUR_BASE64_ENCODED_PUBLIC_KEY" ),
		PLATFORM_ANDROID( "1" );
		
		private String value;
		InApp ( String value ) {
			this.value = value;
		}
		public String getField() {
			return value;
		}
	}
	
	public enum StorageSize {
		SIZE_250MB( 250, "250MB" ),
		SIZE_1GB( 1024, "1GB" ),
		SIZE_2GB( 2048, "2GB" );
		
		private double sizeMb;
		private String sizeLabel;
		
		StorageSize( double sizeMb, String label ) {
			this.sizeMb = sizeMb;
			this.sizeLabel = label;
		}
		
		public double getSize() {
			return sizeMb;
		}
		
		public String getSizeStr() {
			return sizeLabel;
		}
	}
}
