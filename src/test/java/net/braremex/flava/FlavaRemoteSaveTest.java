package net.braremex.flava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import backend.flava.FlavaBackend;

import net.braremex.flava.app.activity.RemoteSave;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.FlavaNote;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Saving a note from a flava://save link, its photo fetched from a web server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class FlavaRemoteSaveTest {
	private HttpServer images;
	private FlavaBackend backend;

	@Before
	public void startImages() throws Exception {
		backend = FlavaBackend.start();
		System.setProperty("server.url", backend.url());
		// A blank 64x48 RGB image, encoded once to PNG bytes that every request is served.
		BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", png);
		byte[] body = png.toByteArray();
		// Port 0 lets the OS choose a free port, which image() reads back; a backlog of 0 uses the
		// system default.
		images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		images.createContext("/pic.png", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			// Sending the exact length gives the response a Content-Length; closing the body
			// stream completes the exchange.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		images.start();
	}

	@After
	public void stop() throws Exception {
		Screens.until("Flava's requests are answered", Screens::requestsAnswered);
		// A delay of 0 stops the server without waiting for open exchanges to finish.
		images.stop(0);
		System.clearProperty("server.url");
		backend.stop();
		Screens.forgetSingletons();
	}

	/** Flava has been started once on this device (its storage made), then the link is opened. */
	static Activity open(String link) throws Exception {
		FlavaSignInTest.launch();
		// setClass pins the intent to RemoteSave, so the link's scheme is never resolved through
		// intent filters.
		return Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), RemoteSave.class));
	}

	String image() {
		// Encoded as one query value, so the inner URL's ':' and '/' stay part of imageUrl and do
		// not split the outer link.
		return Uri.encode("http://127.0.0.1:" + images.getAddress().getPort() + "/pic.png");
	}

	@Test
	public void aLinkSavesItsNoteWithThePhotoAndPlace() throws Exception {
		Activity save = open("flava://save?title=Picnic&contents=" + Uri.encode("by the river") + "&imageUrl=" + image()
				+ "&iconTag=2&textTag=park&placeName=Riverside&placeLatitude=37.5&placeLongitude=126.9");
		// The photo is downloaded asynchronously, so the test polls until the screen is finishing
		// and the note exists.
		Screens.until("the note is saved", () -> save.isFinishing() && !DBHandler.getInstance(save).getNotes().isEmpty());
		FlavaNote note = DBHandler.getInstance(save).getNotes().get(0);
		assertEquals("Picnic", note.title);
		assertEquals("by the river", note.contents);
		assertEquals("park", note.text_tags);
		assertEquals(2L, note.icon_tags);
		assertEquals("Riverside", note.place.title);
		assertEquals("37.5", note.place.latitude);
		assertTrue(note.photo.file != null && note.photo.file.length() > 0);
		// Both flags are set because the link carried an image URL and a place with coordinates.
		assertEquals(AttachmentType.PHOTO.getFlag() | AttachmentType.PLACE.getFlag(), note.attached_contents_flags);
	}

	@Test
	public void aLinkWithoutATitleOrAWebPhotoSavesNothing() throws Exception {
		// A file: URL is not a web photo, so the screen finishes at once with the save-failed
		// toast.
		Activity save = open("flava://save?title=Picnic&contents=river&imageUrl=" + Uri.encode("file:///sdcard/pic.png"));
		assertTrue(save.isFinishing());
		assertEquals(save.getString(R.string.st_not_save_fail), ShadowToast.getTextOfLatestToast());
		// The toast count before the second link lets the test prove that a second refusal toast
		// follows.
		int refusals = ShadowToast.shownToastCount();
		// %20 decodes to a title of a single space, which is refused even though the image URL is
		// valid.
		save = Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("flava://save?title=%20&contents=river&imageUrl=" + image()))
				.setClass(save, RemoteSave.class));
		assertTrue(save.isFinishing());
		assertEquals("refused", refusals + 1, ShadowToast.shownToastCount());
		// Neither refused link left a note.
		assertEquals(0, DBHandler.getInstance(save).getNotes().size());
	}
}
