import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step: writes values/public.xml and values/ids.xml from R.java so that aapt gives each
 * resource in the res folder the id that R.java names. Usage: GenPublicIds R.java resDir outDir
 */
public class GenPublicIds {
	public static void main(String[] args) throws Exception {
		// R.java is read as plain text, and its classes and fields are found by regex below.
		String r = new String(Files.readAllBytes(new File(args[0]).toPath()), StandardCharsets.UTF_8);
		File res = new File(args[1]);
		Set<String> declared = new HashSet<>();
		Set<String> files = new HashSet<>();
		// Only these tags count as declared value resources. The name is captured up to its
		// closing quote.
		Pattern decl = Pattern.compile("<(string|color|dimen|array|string-array|integer-array|style|attr|item|bool|integer|drawable)\\s[^>]*name=\"([^\"]+)\"");
		Pattern type = Pattern.compile("\\stype=\"(\\w+)\"");
		File[] dirs = res.listFiles();
		// If the res folder is missing, both sets stay empty and only id entries reach public.xml.
		for (File dir : dirs == null ? new File[0] : dirs) {
			// Qualifiers are dropped, so "drawable-hdpi" and "drawable" both give the kind
			// "drawable". Every "values-xx" folder gives "values".
			String kind = dir.getName().split("-")[0];
			for (File f : dir.listFiles()) {
				if (!kind.equals("values")) {
					// Everything from the first dot is cut, so "icon.9.png" is stored as
					// "drawable/icon".
					files.add(kind + "/" + f.getName().replaceAll("\\..*$", ""));
					continue;
				}
				Matcher m = decl.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				while (m.find()) {
					// R has a single "array" class, so both typed array tags map to it.
					String t = m.group(1).replaceAll("^(string|integer)-array$", "array");
					if (t.equals("item")) {
						// An <item> takes the class named by its type attribute, as in <item
						// type="id" name="x"> giving "id/x".
						Matcher tm = type.matcher(m.group(0));
						t = tm.find() ? tm.group(1) : "item";
					}
					// Dots become underscores to match R field names, so style "A.B" is stored as
					// "style/A_B".
					declared.add(t + "/" + m.group(2).replace('.', '_'));
				}
			}
		}
		StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		StringBuilder ids = new StringBuilder(pub);
		// A class body ends at its first closing brace.
		Matcher cls = Pattern.compile("public static final class (\\w+)\\s*\\{([^}]*)\\}").matcher(r);
		Pattern entry = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
		while (cls.find()) {
			String t = cls.group(1);
			// styleable fields are arrays and attribute indices, not resource ids.
			if (t.equals("styleable")) continue;
			Matcher e = entry.matcher(cls.group(2));
			while (e.find()) {
				String name = e.group(1);
				// decode accepts both "0x7f010000" and plain decimal.
				long id = Long.decode(e.group(2));
				// id entries are always kept. Other entries are kept only when the resource exists
				// in resDir.
				boolean exists = t.equals("id") || files.contains(t + "/" + name) || declared.contains(t + "/" + name);
				if (!exists) continue;
				if (t.equals("id")) ids.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
				String xmlName = t.equals("style") ? styleName(name, res) : name;
				// %08x keeps the id at eight hex digits.
				pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", t, xmlName, id));
			}
		}
		File out = new File(args[2], "values");
		out.mkdirs();
		Files.write(new File(out, "public.xml").toPath(), (pub + "</resources>\n").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(out, "ids.xml").toPath(), (ids + "</resources>\n").getBytes(StandardCharsets.UTF_8));
	}

	/** R names a style A.B as A_B: find the name the values files give it. */
	private static String styleName(String name, File res) throws Exception {
		// Every values file is scanned on each call, and the first match wins.
		File[] dirs = res.listFiles();
		for (File dir : dirs) {
			if (!dir.getName().startsWith("values")) continue;
			for (File f : dir.listFiles()) {
				Matcher m = Pattern.compile("<style\\s[^>]*name=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				while (m.find()) if (m.group(1).replace('.', '_').equals(name)) return m.group(1);
			}
		}
		// If no style matches, the name falls back to R's underscored form.
		return name;
	}
}
