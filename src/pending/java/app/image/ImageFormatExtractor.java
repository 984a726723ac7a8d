package app.image;

import O.u_2;

import R.v;

import java.io.IOException;

import s0.C_2;
import s0.l_2;
import s0.o_2;
import s0.p_2;
import s0.q_2;

// One extractor class for three still-image formats: 0 = WebP, 1 = AVIF, 2 = HEIF.
public final class ImageFormatExtractor implements o_2 {
    public final v scratch;
    public final C_2 delegate;
    public final int format;

    /**
     * format is fixed here and picks the delegate's MIME type; any value other than 1 or 2 gets
     * the "image/webp" delegate.
     */
    public ImageFormatExtractor(int format) {
        this.format = format;
        switch (format) {
            case 1:
                this.scratch = new v(4);
                this.delegate = new C_2("image/avif", -1, -1);
                break;
            case 2:
                this.scratch = new v(4);
                this.delegate = new C_2("image/heif", -1, -1);
                break;
            default:
                this.scratch = new v(4);
                this.delegate = new C_2("image/webp", -1, -1);
                break;
        }
    }

    @Override // s0.o_2
    public final void b(long position, long timeUs) {
        // Every format forwards to the delegate unchanged, so the switch does not alter behaviour;
        // the same holds for f and k.
        switch (this.format) {
            case 0:
                this.delegate.b(position, timeUs);
                return;
            case 1:
                this.delegate.b(position, timeUs);
                return;
            default:
                this.delegate.b(position, timeUs);
                return;
        }
    }

    // Peeks the leading four-character codes to tell whether the input is of this extractor's format.
    @Override // s0.o_2
    public final boolean d(p_2 input) {
        // Each branch returns false at the first code that does not match, so the second code is
        // read only after the first one matched.
        switch (this.format) {
            case 0: {
                v buffer = this.scratch;
                buffer.E(4);
                l_2 peekInput = (l_2) input;
                peekInput.t(buffer.a_3, 0, 4, false);
                // "RIFF"
                if (buffer.x() != 1380533830L) {
                    return false;
                }
                // WebP reads its first code before a(4, false) and its second after it; AVIF and
                // HEIF instead call a(4, false) before reading either code.
                peekInput.a(4, false);
                buffer.E(4);
                peekInput.t(buffer.a_3, 0, 4, false);
                // "WEBP"
                return buffer.x() == 1464156752L;
            }
            case 1: {
                l_2 peekInput = (l_2) input;
                peekInput.a(4, false);
                v buffer = this.scratch;
                buffer.E(4);
                peekInput.t(buffer.a_3, 0, 4, false);
                // "ftyp"
                if (buffer.x() != 1718909296) {
                    return false;
                }
                // The second code is read into the same four-byte scratch, so both comparisons use
                // the same buffer.
                buffer.E(4);
                peekInput.t(buffer.a_3, 0, 4, false);
                // "avif"
                return buffer.x() == 1635150182;
            }
            default: {
                l_2 peekInput = (l_2) input;
                peekInput.a(4, false);
                v buffer = this.scratch;
                buffer.E(4);
                peekInput.t(buffer.a_3, 0, 4, false);
                // "ftyp"
                if (buffer.x() != 1718909296) {
                    return false;
                }
                buffer.E(4);
                peekInput.t(buffer.a_3, 0, 4, false);
                // "heic"
                return buffer.x() == 1751476579;
            }
        }
    }

    @Override // s0.o_2
    public final void f(q_2 output) {
        switch (this.format) {
            case 0:
                this.delegate.f(output);
                return;
            case 1:
                this.delegate.f(output);
                return;
            default:
                this.delegate.f(output);
                return;
        }
    }

    @Override // s0.o_2
    public final int k(p_2 input, u_2 positionHolder) throws IOException {
        switch (this.format) {
            case 0:
                return this.delegate.k(input, positionHolder);
            case 1:
                return this.delegate.k(input, positionHolder);
            default:
                return this.delegate.k(input, positionHolder);
        }
    }

    @Override // s0.o_2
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
