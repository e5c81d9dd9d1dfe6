package barcode.aztec;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import p3.h_2;

import r3.c_2;

import s3.b_2;

/**
 * renders an Aztec code as a {@link b_2}.
 */
public final class AztecWriter implements h_2 {

  private static b_2 encodeAztec(String contents,
                                       p3.a_2 format,
                                       int width,
                                       int height,
                                       Charset charset,
                                       int eccPercent,
                                       int layers) {
    // Any format other than AZTEC fails here, before any encoding work is done.
    if (format != p3.a_2.AZTEC) {
      throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
    }

    // The contents become bytes in the chosen charset, so characters it cannot represent are
    // replaced by that charset's substitute byte.
    r3.a_2 aztec = c_2.a(contents.getBytes(charset), eccPercent, layers);
    return renderResult(aztec, width, height);
  }

  /**
   * Scales the module grid by the largest whole factor that fits both sides, then centres it. For
   * example, a 23x23 grid asked for at 100x80 gives multiple min(4,3)=3, a 69x69 image, left
   * padding 15 and top padding 5.
   */
  private static b_2 renderResult(r3.a_2 code, int width, int height) {
    b_2 input = code.a();
    if (input == null) {
      throw new IllegalStateException();
    }
    int inputWidth = input.i();
    int inputHeight = input.h();
    // A requested size smaller than the grid, including 0, falls back to the grid size, which
    // gives multiple 1 and no padding.
    int outputWidth = Math.max(width, inputWidth);
    int outputHeight = Math.max(height, inputHeight);

    int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
    int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
    int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

    b_2 output = new b_2(outputWidth, outputHeight);

    for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
      // Write the contents of this row of the bar code
      for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
        if (input.a(inputX, inputY)) {
          output.a(outputX, outputY, multiple, multiple);
        }
      }
    }
    return output;
  }

  @Override
  public b_2 a(String contents,
                              p3.a_2 format,
                              int width,
                              int height,
                              Map<p3.c_2,?> hints) {
    // With no hints, encoding uses ISO-8859-1, 33 percent error correction and layers 0.
    Charset charset = StandardCharsets.ISO_8859_1;
    int eccPercent = 33;
    int layers = 0;
    if (hints != null) {
      if (hints.containsKey(p3.c_2.CHARACTER_SET)) {
        charset = Charset.forName(hints.get(p3.c_2.CHARACTER_SET).toString());
      }
      if (hints.containsKey(p3.c_2.ERROR_CORRECTION)) {
        // Hint values are read through toString, so Integer and numeric String values both work;
        // anything else throws NumberFormatException.
        eccPercent = Integer.parseInt(hints.get(p3.c_2.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(p3.c_2.AZTEC_LAYERS)) {
        layers = Integer.parseInt(hints.get(p3.c_2.AZTEC_LAYERS).toString());
      }
    }
    return encodeAztec(contents, format, width, height, charset, eccPercent, layers);
  }

}
