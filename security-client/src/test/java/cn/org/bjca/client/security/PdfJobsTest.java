package cn.org.bjca.client.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.security.cert.X509Certificate;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignerDigestMismatchException;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.Test;

import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterOutRangeException;

public class PdfJobsTest extends StandInJobs {
	private static File dir;

	/**
	 * Synchronized and lazy, so the inputs are written only once per JVM, whichever test runs
	 * first.
	 */
	private static synchronized File dir() throws Exception {
		if (dir == null) {
			dir = Files.createTempDirectory("pdf").toFile();
			PDDocument doc = new PDDocument();
			doc.addPage(new PDPage());
			doc.addPage(new PDPage());
			doc.save(new File(dir, "in.pdf"));
			doc.close();
			BufferedImage image = new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.RED);
			g.fillOval(0, 0, 60, 30);
			g.dispose();
			ImageIO.write(image, "gif", new File(dir, "stamp.gif"));
		}
		return dir;
	}

	private static String path(String name) throws Exception {
		return new File(dir(), name).getPath();
	}

	/** The last signature of the file holds over its byte range, and not once a signed byte changes. */
	private static boolean signatureHolds(byte[] pdf) throws Exception {
		PDDocument doc = Loader.loadPDF(pdf);
		try {
			PDSignature signature = doc.getLastSignatureDictionary();
			// getSignedContent gathers the bytes named by the signature's ByteRange, so the CMS
			// check covers exactly what the signature claims to cover.
			CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(signature.getSignedContent(pdf)), signature.getContents(pdf));
			SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
			X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
					(X509CertificateHolder) cms.getCertificates().getMatches(signer.getSID()).iterator().next());
			return signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert));
		} catch (CMSSignerDigestMismatchException e) {
			return false;
		} finally {
			doc.close();
		}
	}

	private static void assertSigned(String file) throws Exception {
		byte[] pdf = Files.readAllBytes(new File(file).toPath());
		assertTrue(signatureHolds(pdf));
		// Byte 20 sits near the start of the file, inside the first signed range, so flipping its
		// low bit must break the digest.
		pdf[20] ^= 1;
		assertFalse(signatureHolds(pdf));
	}

	@Test
	public void signByTemplate() throws Exception {
		SecurityEngineDeal sed = rsa();
		assertEquals(0, sed.pdfSign("1", path("in.pdf"), path("template.pdf"), "approved"));
		assertSigned(path("template.pdf"));
		// An unknown template number comes back as code 20007 rather than as an exception.
		assertEquals(20007, sed.pdfSign("99", path("in.pdf"), path("none.pdf"), "approved"));
	}

	@Test
	public void signWithImage() throws Exception {
		SecurityEngineDeal sed = rsa();
		assertEquals(0, sed.pdfSign(path("in.pdf"), path("image.pdf"), "approved", path("stamp.gif"), path("stamp.gif"), 1, 20, 2,
				100f, 100f, 220f, 160f));
		assertSigned(path("image.pdf"));
		PDDocument doc = Loader.loadPDF(new File(path("image.pdf")));
		// The stamp must appear only on the second page: that page gains an XObject, while the
		// first page keeps no resources at all.
		assertTrue(doc.getPage(1).getResources().getXObjectNames().iterator().hasNext());
		assertEquals(null, doc.getPage(0).getResources());
		doc.close();
	}

	@Test
	public void ltpEvent() throws Exception {
		assertEquals(0, rsa().pdfSignLTPEvent("document signed", "sign"));
	}

	@Test
	public void badInputIsRefusedBeforeSending() throws Exception {
		SecurityEngineDeal sed = rsa();
		// Each row breaks one rule: a non-numeric template number, a GIF as input, a missing
		// input, and an output folder that doesn't exist.
		String[][] invalid = { { "a1", path("in.pdf"), path("out.pdf") }, { "1", path("stamp.gif"), path("out.pdf") },
				{ "1", path("missing.pdf"), path("out.pdf") }, { "1", path("in.pdf"), path("no/such/dir/out.pdf") } };
		for (String[] call : invalid) {
			try {
				sed.pdfSign(call[0], call[1], call[2], "x");
				throw new AssertionError("accepted " + java.util.Arrays.toString(call));
			} catch (ParameterInvalidException refused) {
				// refused by the client's own checks
			}
		}
		try {
			// Same call as the image test but with left 220 and right 100 swapped, so the box has
			// negative width.
			sed.pdfSign(path("in.pdf"), path("out.pdf"), "x", path("stamp.gif"), path("stamp.gif"), 1, 20, 2, 220f, 100f, 100f, 160f);
			throw new AssertionError("accepted a box whose left is right of its right");
		} catch (ParameterOutRangeException refused) {
			// refused by the client's own checks
		}
		try {
			sed.pdfSignLTPEvent("", "sign");
			throw new AssertionError("accepted an empty event");
		} catch (ParameterInvalidException refused) {
			// refused by the client's own checks
		}
		// None of the refused calls created the output file.
		assertFalse(new File(path("out.pdf")).exists());
	}
}
