package stub.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureInterface;

/**
 * The PDF-signing server's requests (PDF port): PDF signatures made with PDFBox over a detached
 * CMS of the application's key, a stamp drawn as a template or the request says, and the
 * events of request 27 kept in memory.
 */
class PdfService implements StubServer.Service {
	private final StubServer server;
	final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	PdfService(StubServer server) {
		this.server = server;
	}

	public byte[] handle(StubServer.Request req) throws Exception {
		switch (req.businessId) {
		case 25: {
			String prefix = "pdf.template." + req.text(2) + ".";
			if (server.settings.getProperty(prefix + "page") == null) {
				throw new StubServer.Status(20007);
			}
			String[] rect = server.settings.getProperty(prefix + "rect").split(",");
			float[] box = new float[4];
			for (int i = 0; i < 4; i++) {
				box[i] = Float.parseFloat(rect[i].trim());
			}
			return sign(req.app, req.bytes(3), req.text(6), Integer.parseInt(server.settings.getProperty(prefix + "page")), box,
					null, 0, server.settings.getProperty(prefix + "text"));
		}
		case 26: {
			float[] box = new float[4];
			for (int i = 0; i < 4; i++) {
				try {
					box[i] = Float.parseFloat(req.text(11 + i));
				} catch (NumberFormatException e) {
					throw new StubServer.Status(20004);
				}
			}
			byte[] image = req.number(8) != 0 ? req.bytes(6) : null;
			return sign(req.app, req.bytes(2), req.text(5), req.number(10), box, image, req.number(9), null);
		}
		case 27:
			events.add(req.text(3) + ": " + req.text(2) + " from " + req.text(4));
			return new byte[0];
		default:
			throw new StubServer.Status(1);
		}
	}

	/**
	 * Draws the stamp (an image, or a framed text) into the box on the page, then signs the
	 * document in an incremental update.
	 */
	private byte[] sign(final Keys.App app, byte[] pdf, String extInfo, int pageNo, float[] box, byte[] image, int alpha,
			String text) throws Exception {
		PDDocument doc;
		try {
			doc = Loader.loadPDF(pdf);
		} catch (Exception e) {
			throw new StubServer.Status(20001);
		}
		try {
			if (pageNo < 1 || pageNo > doc.getNumberOfPages()) {
				throw new StubServer.Status(20003);
			}
			PDPage page = doc.getPage(pageNo - 1);
			if (image != null || text != null) {
				PDPageContentStream content = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.APPEND, true, true);
				if (image != null) {
					BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(image));
					if (decoded == null) {
						throw new StubServer.Status(20005);
					}
					// drawn into ARGB first: PDFBox takes a two-colour palette image for black and white
					BufferedImage argb = new BufferedImage(decoded.getWidth(), decoded.getHeight(), BufferedImage.TYPE_INT_ARGB);
					argb.getGraphics().drawImage(decoded, 0, 0, null);
					PDImageXObject picture = LosslessFactory.createFromImage(doc, argb);
					PDExtendedGraphicsState state = new PDExtendedGraphicsState();
					state.setNonStrokingAlphaConstant((100 - alpha) / 100f);
					content.setGraphicsStateParameters(state);
					content.drawImage(picture, box[0], box[1], box[2] - box[0], box[3] - box[1]);
				} else {
					content.addRect(box[0], box[1], box[2] - box[0], box[3] - box[1]);
					content.stroke();
					content.beginText();
					content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 10);
					content.newLineAtOffset(box[0] + 5, (box[1] + box[3]) / 2);
					content.showText(text);
					content.endText();
				}
				content.close();
				ByteArrayOutputStream stamped = new ByteArrayOutputStream();
				doc.save(stamped);
				doc.close();
				doc = Loader.loadPDF(stamped.toByteArray());
			}
			PDSignature signature = new PDSignature();
			signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
			signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
			signature.setName(app.cert.getSubjectX500Principal().getName());
			signature.setReason(extInfo.trim());
			signature.setSignDate(Calendar.getInstance());
			doc.addSignature(signature, new SignatureInterface() {
				public byte[] sign(InputStream content) {
					try {
						return SigningService.cmsSign(app, IOUtils.toByteArray(content), false);
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}
			});
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			doc.saveIncremental(out);
			return out.toByteArray();
		} finally {
			doc.close();
		}
	}
}
