/*
 * Finds PDF417 barcodes in a binary image with ZXing's detector and decodes each one. It wraps the
 * text, raw bytes, corner points, error-correction level and any extra PDF417 metadata in ZXing
 * Results. decode asks the detector for one symbol only and returns the first result, throwing
 * NotFoundException when none comes back. The two width helpers turn each symbol's corner points
 * into lower and upper bounds on width that are passed to the scanning decoder.
 */
package app.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.pdf417.PDF417ResultMetadata;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Pdf417Reader implements Reader {

	private static Result[] decodeAll(BinaryBitmap image,
			Map<DecodeHintType, ?> hints,
			boolean multiple) throws NotFoundException, FormatException, ChecksumException {
		List<Result> results = new ArrayList<Result>();
		// Each entry of getPoints() is one symbol's corner points; indexes 0 to 7 are all read, 4
		// to 7 directly by the decoder and all eight by the width helpers.
		PDF417DetectorResult detectorResult = Detector.detect(image, hints, multiple);
		for (ResultPoint[] points : detectorResult.getPoints()) {
			DecoderResult decoderResult = PDF417ScanningDecoder.decode(
					detectorResult.getBits(), points[4], points[5], points[6], points[7], minWidth(points), computeMaxWidth(points));
			Result result = new Result(
					decoderResult.getText(),
					decoderResult.getRawBytes(),
					points,
					BarcodeFormat.PDF_417);
			result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());
			// The cast assumes getOther() is either null or a PDF417ResultMetadata. Any other type
			// throws ClassCastException.
			PDF417ResultMetadata pdf417ResultMetadata = (PDF417ResultMetadata) decoderResult.getOther();
			if (pdf417ResultMetadata != null) {
				result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
			}
			results.add(result);
		}
		// An empty list yields an empty array, which decode turns into NotFoundException.
		return results.toArray(new Result[results.size()]);
	}

	private static int computeMaxWidth(ResultPoint[] p) {
		// Takes the largest x gap among pairs 0–4 and 1–5 and pairs 6–2 and 7–3, the last two
		// scaled by 17/18 with integer division. For example, x values 10 and 100 give 90, while
		// 200 and 290 give 90*17/18 = 85.
		return Math.max(Math.max(safeDistance(p[0], p[4]), safeDistance(p[6], p[2]) * 17 / 18),
				Math.max(safeDistance(p[1], p[5]), safeDistance(p[7], p[3]) * 17 / 18));
	}
	private static int safeDistance(ResultPoint a, ResultPoint b) {
		if (a == null || b == null) {
			// A missing point counts as 0, so that pair cannot raise the maximum.
			return 0;
		}
		// The float difference is truncated toward zero, so 12.7 becomes 12.
		return (int) Math.abs(a.getX() - b.getX());
	}

	private static int minWidth(ResultPoint[] p) {
		// Narrowest gap over the same four pairs with the same 17/18 scaling as computeMaxWidth.
		return Math.min(Math.min(minDistance(p[0], p[4]), minDistance(p[6], p[2]) * 17 / 18),
				Math.min(minDistance(p[1], p[5]), minDistance(p[7], p[3]) * 17 / 18));
	}
	private static int minDistance(ResultPoint a, ResultPoint b) {
		if (a == null || b == null) {
			// A missing point yields Integer.MAX_VALUE rather than 0, so an unscaled pair without
			// both points is not chosen over a pair with a real distance.
			return Integer.MAX_VALUE;
		}
		return (int) Math.abs(a.getX() - b.getX());
	}

	@Override
	public void reset() {
		// nothing needs to be reset
	}

	@Override
	public Result decode(BinaryBitmap image) throws NotFoundException, FormatException, ChecksumException {
		return decode(image, null);
	}

	@Override
	public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
			throws NotFoundException, FormatException, ChecksumException {
		Result[] result = decodeAll(image, hints, false/*multiple*/);
		// The array is also checked for null and a null first entry before the first result is
		// used.
		if (result == null || result.length == 0 || result[0] == null) {
			throw NotFoundException.getNotFoundInstance();
		}
		return result[0];
	}
}
