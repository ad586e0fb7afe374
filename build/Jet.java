// Rewrites the support-library AARs (material-dialogs and its progress bar) to androidx with Jetifier.
// Usage: java build/Jet.java <in-dir> <out-dir>
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.util.Collections;

public class Jet {
	public static void main(String[] args) throws Exception {
		// One processor, built from Jetifier's default mapping config, is reused for every
		// archive.
		Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
				false, false, false, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
		// listFiles returns null for a path that is not a readable directory, and the loop then
		// does nothing.
		File[] in = new File(args[0]).listFiles((d, n) -> n.endsWith(".aar"));
		for (File aar : in == null ? new File[0] : in) {
			File out = new File(args[1], aar.getName());
			// An output at least as new as its input is kept, so a rerun only rewrites archives
			// changed since.
			if (out.exists() && out.lastModified() >= aar.lastModified()) continue;
			processor.transform2(Collections.singleton(new FileMapping(aar, out)), true, false);
			// A missing output stops the run instead of leaving a gap.
			if (!out.exists()) throw new IllegalStateException("not jetified: " + aar);
		}
	}
}
