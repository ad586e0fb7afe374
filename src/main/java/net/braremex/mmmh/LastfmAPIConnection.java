/*
 * Fetches an artist picture from the Last.fm artist.getimages web API. getArtistImageFromLastFm
 * builds the request URL and passes it to XMLParser, which streams the XML reply and downloads the
 * image behind each extralarge size entry through HTTPClient.
 */
package net.braremex.mmmh;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import net.braremex.flava.AppEnv;
import net.braremex.flava.connection.HTTPClient;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LastfmAPIConnection
{
	/** 라스트 에프엠에서 제공하는 API KEY 값 */
	public static final String LAST_FM_KEY = "YOUR_LASTFM_API_KEY";

	/** 라스트 에프엠스크로빙 API URL값 */
	public static final String LAST_FM_URL = "http://ws.audioscrobbler.com/2.0/?method=artist.getimages";

	private HashMap<String, String> cache;

	final String imageTag = "lastfm.artist.image";

	public LastfmAPIConnection()
	{

	}

	/**
	 * 응답 XML에서 extralarge 크기의 이미지 주소를 찾아 이미지를 받아옵니다.
	 */
	public Bitmap XMLParser(String lastfm_url, Bitmap bmp)
	{
		InputStream in = null;
		try
		{
			// Set while inside a size element whose first attribute mentions extralarge, so only
			// that element's text is used as an image address.
			boolean return_big_images = false;
			URL url = new URL(lastfm_url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();

			// We will get the XML from an input stream
			in = url.openStream();
			xpp.setInput(in, null);

			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (xpp.getName().compareTo("size") == 0
								&& ((xpp.getAttributeValue(0)
										.contains("extralarge"))))
						{
							return_big_images = true;
						}
						break;
					case XmlPullParser.END_TAG:
						if (xpp.getName().compareTo("size") == 0)
						{
							return_big_images = false;
						}
						break;
					case XmlPullParser.TEXT:
						xpp.getName();
						if (return_big_images)
						{
							// Each match overwrites bmp, so the last extralarge image wins; if
							// none match, the bitmap passed in is returned.
							bmp = HTTPClient.getImageFromUrl(xpp.getText());
						}
						break;
				}
				eventType = xpp.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The stream is closed whether parsing ends normally or by an exception.
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}

	/**
	 * 아티스트 이미지를 Last.fm에서 받아옵니다.
	 */
	public Bitmap getArtistImageFromLastFm(String artistName)
	{
		// 가수 이름에서 '-'를 빼고 인코딩한다.
		Bitmap images = null;
		try
		{
			// Hyphens are removed from the name before UTF-8 URL encoding, and the request asks
			// for at most 10 images.
			String encodedUrl = AppEnv.serverUrl(LAST_FM_URL + "&artist="
					+ URLEncoder.encode(artistName.replace("-", ""), "UTF-8")
					+ "&api_key=" + LAST_FM_KEY + "&limit=" + 10);
			// The API key is masked before the URL is printed.
			System.out.println(encodedUrl.replace(LAST_FM_KEY, "***"));
			// Starting from null means a null result signals either no extralarge image or a
			// failure.
			images = XMLParser(encodedUrl, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return images;
	}
}
