/*
 * Recognises one still-image container chosen at construction (WebP, AVIF or HEIF) and hands
 * extraction to a media3 SingleSampleExtractor created with the matching MIME type. sniff checks
 * the first twelve bytes with its own magic-number comparisons, while init, seek and read are
 * forwarded unchanged to the delegate. One four-byte scratch buffer per instance is reused by
 * every peek.
 */
package app.image;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SingleSampleExtractor;

import java.io.IOException;

// One extractor class for three still-image formats: 0 = WebP, 1 = AVIF, 2 = HEIF.
public final class ImageFormatExtractor implements Extractor {
    public final ParsableByteArray scratch;
    public final SingleSampleExtractor delegate;
    public final int format;

    /**
     * format 1 selects AVIF, 2 selects HEIF, and any other value selects WebP here. The delegate's
     * own sniff is never called, so its two -1 signature arguments play no part in format
     * detection.
     */
    public ImageFormatExtractor(int format) {
        this.format = format;
        switch (format) {
            case 1:
                this.scratch = new ParsableByteArray(4);
                this.delegate = new SingleSampleExtractor(-1, -1, "image/avif");
                break;
            case 2:
                this.scratch = new ParsableByteArray(4);
                this.delegate = new SingleSampleExtractor(-1, -1, "image/heif");
                break;
            default:
                this.scratch = new ParsableByteArray(4);
                this.delegate = new SingleSampleExtractor(-1, -1, "image/webp");
                break;
        }
    }

    @Override
    public final void seek(long position, long timeUs) {
        // Every format forwards to the delegate unchanged, so the switch does not alter behaviour;
        // the same holds for init and read.
        switch (this.format) {
            case 0:
                this.delegate.seek(position, timeUs);
                return;
            case 1:
                this.delegate.seek(position, timeUs);
                return;
            default:
                this.delegate.seek(position, timeUs);
                return;
        }
    }

    // Peeks the leading four-character codes to tell whether the input is of this extractor's format.
    @Override
    public final boolean sniff(ExtractorInput input) throws IOException {
        // WebP needs the first code at bytes 0-3 and the second at 8-11, skipping the RIFF size at
        // 4-7. AVIF and HEIF skip the box size at 0-3, then need the first code at 4-7 and the
        // brand at 8-11. input must be a DefaultExtractorInput or the cast throws. Because
        // allowEndOfInput is false, input shorter than the bytes peeked throws EOFException rather
        // than returning false.
        switch (this.format) {
            case 0: {
                ParsableByteArray buffer = this.scratch;
                // reset(4) rewinds the read position to 0 before each peek, so readUnsignedInt
                // reads exactly the four bytes just peeked.
                buffer.reset(4);
                DefaultExtractorInput peekInput = (DefaultExtractorInput) input;
                peekInput.peekFully(buffer.getData(), 0, 4, false);
                // "RIFF"
                if (buffer.readUnsignedInt() != 1380533830L) {
                    return false;
                }
                // WebP reads its first code before advancePeekPosition(4, false) and its second
                // after it; AVIF and HEIF instead call it before reading either code.
                peekInput.advancePeekPosition(4, false);
                buffer.reset(4);
                peekInput.peekFully(buffer.getData(), 0, 4, false);
                // "WEBP"
                return buffer.readUnsignedInt() == 1464156752L;
            }
            case 1: {
                DefaultExtractorInput peekInput = (DefaultExtractorInput) input;
                peekInput.advancePeekPosition(4, false);
                ParsableByteArray buffer = this.scratch;
                buffer.reset(4);
                peekInput.peekFully(buffer.getData(), 0, 4, false);
                // "ftyp"
                if (buffer.readUnsignedInt() != 1718909296) {
                    return false;
                }
                buffer.reset(4);
                peekInput.peekFully(buffer.getData(), 0, 4, false);
                // "avif"
                return buffer.readUnsignedInt() == 1635150182;
            }
            default: {
                DefaultExtractorInput peekInput = (DefaultExtractorInput) input;
                peekInput.advancePeekPosition(4, false);
                ParsableByteArray buffer = this.scratch;
                buffer.reset(4);
                peekInput.peekFully(buffer.getData(), 0, 4, false);
                // "ftyp"
                if (buffer.readUnsignedInt() != 1718909296) {
                    return false;
                }
                buffer.reset(4);
                peekInput.peekFully(buffer.getData(), 0, 4, false);
                // "heic"
                return buffer.readUnsignedInt() == 1751476579;
            }
        }
    }

    /**
     * The delegate registers its output here, which read relies on.
     */
    @Override
    public final void init(ExtractorOutput output) {
        switch (this.format) {
            case 0:
                this.delegate.init(output);
                return;
            case 1:
                this.delegate.init(output);
                return;
            default:
                this.delegate.init(output);
                return;
        }
    }

    /**
     * The delegate handles the whole input as one sample, and its result codes pass through
     * unchanged.
     */
    @Override
    public final int read(ExtractorInput input, PositionHolder positionHolder) throws IOException {
        switch (this.format) {
            case 0:
                return this.delegate.read(input, positionHolder);
            case 1:
                return this.delegate.read(input, positionHolder);
            default:
                return this.delegate.read(input, positionHolder);
        }
    }

    /**
     * Nothing is released here, including the delegate.
     */
    @Override
    public final void release() {
        switch (this.format) {
            case 0:
                return;
            case 1:
                return;
            default:
                return;
        }
    }

    private final void close() {
    }

    private final void flush() {
    }

    private final void reset() {
    }
}
