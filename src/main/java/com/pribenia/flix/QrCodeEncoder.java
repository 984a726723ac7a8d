/*
 * Builds a QR code symbol from a string as a square boolean grid in which true means a dark
 * module. encode takes the first VERSIONS entry whose capacity fits the UTF-8 byte-mode stream,
 * pads it to full codewords, splits them into blocks and computes a Reed-Solomon remainder per
 * block using the GF(256) EXP/LOG tables. It then interleaves the blocks and places them under
 * each of eight masks, keeping the lowest-scoring grid. The helpers share a modules/reserved pair:
 * setModule both writes a module and marks it reserved, so every function pattern must be drawn
 * before data placement, which skips reserved cells.
 */
package com.pribenia.flix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;

public abstract class QrCodeEncoder {

	/**
	 * Ordered by increasing capacity, because encode stops at the first entry that fits. The last
	 * entry is the only one with two block groups.
	 */
	public static final List<VersionInfo> VERSIONS = CollectionsKt.listOf(new VersionInfo[] {
			new VersionInfo( 1, 26,  7, CollectionsKt.listOf(new EcBlock(19, 1))),
			new VersionInfo( 2, 44, 10, CollectionsKt.listOf(new EcBlock(34, 1))),
			new VersionInfo( 3, 70, 15, CollectionsKt.listOf(new EcBlock(55, 1))),
			new VersionInfo( 4,100, 20, CollectionsKt.listOf(new EcBlock(80, 1))),
			new VersionInfo( 5,134, 26, CollectionsKt.listOf(new EcBlock(108,1))),
			new VersionInfo( 6,172, 18, CollectionsKt.listOf(new EcBlock(68, 2))),
			new VersionInfo( 7,196, 20, CollectionsKt.listOf(new EcBlock(78, 2))),
			new VersionInfo( 8,242, 24, CollectionsKt.listOf(new EcBlock(97, 2))),
			new VersionInfo( 9,292, 30, CollectionsKt.listOf(new EcBlock(116,2))),
			new VersionInfo(10,346, 18, CollectionsKt.listOf(new EcBlock[] {new EcBlock(68, 2), new EcBlock(69, 2)}))
	});

	/**
	 * Holds alignment-pattern centre coordinates, indexed by version - 1. The first row is empty,
	 * so the smallest symbol gets no alignment pattern. Every x/y pairing from a row is drawn
	 * except the three that fall on finder corners.
	 */
	public static final int[][] ALIGNMENT_POSITIONS = new int[][] {
			{},
			{6, 18},
			{6, 22},
			{6, 26},
			{6, 30},
			{6, 34},
			{6, 22, 38},
			{6, 24, 42},
			{6, 26, 46},
			{6, 28, 50}
	};

	/**
	 * EXP holds 512 entries, the upper part repeating the first 255, so gfMultiply can index
	 * LOG[a] + LOG[b] (at most 254 + 254 = 508) without a modulo.
	 */
	public static final int[] EXP = new int[512];
	public static final int[] LOG = new int[256];

	static {
		// Generates successive powers of 2 in GF(256). A left shift multiplies by x, and when bit
		// 8 becomes set the value is reduced by XOR with 0x11D. For example, 0x80 shifts to 0x100,
		// which becomes 0x100 ^ 0x11D = 0x1D. LOG[0] is never written, which is why gfMultiply
		// returns early on zero.
		int value = 1;
		for (int i = 0; i < 255; i++) {
			EXP[i] = value;
			LOG[value] = i;
			value <<= 1;
			if ((value & 0x100) != 0) value ^= 0x11D;
		}
		for (int i = 255; i < EXP.length; i++) EXP[i] = EXP[i - 255];
	}

	public static boolean[][] encode(String value) throws CloneNotSupportedException {
		byte[] data = value.getBytes(Charsets.UTF_8);
		VersionInfo info = null;
		for (VersionInfo candidate : VERSIONS) {
			// The byte-mode length field is 8 bits up to version 9 and 16 from version 10. For
			// example, a 10-byte payload needs 4 + 8 + 80 = 92 bits, so it takes an entry whose
			// totalDataCodewords() is at least 12.
			int lengthBits = candidate.version <= 9 ? 8 : 16;
			int bitsNeeded = 4 + lengthBits + data.length * 8;
			if (bitsNeeded <= candidate.totalDataCodewords() * 8) {
				info = candidate;
				break;
			}
		}
		if (info == null) {
			throw new IllegalArgumentException("Payload muito grande para QR local");
		}

		// Data codewords: byte-mode header, payload, terminator and pad bytes
		int capacityBits = info.totalDataCodewords() * 8;
		ArrayList<Integer> bits = new ArrayList<>(capacityBits);
		// Writes the mode indicator 0100, then the byte count, then each byte with its most
		// significant bit first. b & 0xFF maps negative Java bytes to 0–255.
		appendBits(bits, 0x4, 4);
		appendBits(bits, data.length, info.version <= 9 ? 8 : 16);
		for (byte b : data) appendBits(bits, b & 0xFF, 8);

		// Adds up to four zero terminator bits, fewer when capacity is nearly used, then zeros up
		// to the next byte boundary so the grouping below never reads past the list.
		int terminator = Math.min(4, capacityBits - bits.size());
		for (int i = 0; i < terminator; i++) bits.add(0);
		while (bits.size() % 8 != 0) bits.add(0);

		ArrayList<Integer> dataCodewords = new ArrayList<>(info.totalDataCodewords());
		for (int i = 0; i < bits.size(); i += 8) {
			int codeword = 0;
			for (int j = 0; j < 8; j++) codeword = (codeword << 1) | bits.get(i + j);
			dataCodewords.add(codeword);
		}
		// Pad codewords alternate 0xEC then 0x11 until capacity is reached; for example, three
		// free codewords receive EC, 11, EC.
		int pad = 0;
		while (dataCodewords.size() < info.totalDataCodewords()) {
			dataCodewords.add(pad % 2 == 0 ? 0xEC : 0x11);
			pad++;
		}
		int[] codewords = CollectionsKt.toIntArray(dataCodewords);

		// Split into blocks and compute the Reed-Solomon remainder of each block
		ArrayList<int[]> dataBlocks = new ArrayList<>();
		ArrayList<int[]> ecBlocks = new ArrayList<>();
		int degree = info.ecCodewordsPerBlock;
		int root = 1;
		int offset = 0;
		// Blocks are cut one after another from codewords, with offset marking where the next
		// block starts.
		Iterator groups = info.groups.iterator();
		while (groups.hasNext()) {
			EcBlock group = (EcBlock) groups.next();
			for (int i = 0; i < group.blocks; i++) {
				int end = group.dataCodewords + offset;
				// Throws if a block would run past the available codewords, before copyOfRange
				// could zero-fill the tail.
				ArraysKt.copyOfRangeToIndexCheck(end, codewords.length);
				int[] block = Arrays.copyOfRange(codewords, offset, end);
				dataBlocks.add(block);

				// The generator's leading term is implicit and the array starts as the constant 1.
				// Each of the degree passes multiplies the polynomial by (x + root) with root = 1,
				// 2, 4, … in GF(256). Because root is reset after every block, each block rebuilds
				// the same generator.
				int[] generator = new int[degree];
				generator[degree - 1] = 1;
				for (int j = 0; j < degree; j++) {
					for (int k = 0; k < degree; k++) {
						generator[k] = gfMultiply(generator[k], root);
						if (k + 1 < degree) generator[k] ^= generator[k + 1];
					}
					root = gfMultiply(root, 2);
				}

				// Performs polynomial long division. Each data codeword XORed with the leading
				// remainder term gives the factor, the remainder shifts one place, and generator
				// times factor is XORed in. After the block, the array holds that block's EC
				// codewords.
				int[] remainder = new int[degree];
				for (int codeword : block) {
					int factor = (codeword ^ remainder[0]) & 0xFF;
					for (int k = 0; k < degree - 1; k++) remainder[k] = remainder[k + 1];
					remainder[degree - 1] = 0;
					for (int k = 0; k < degree; k++) {
						remainder[k] ^= gfMultiply(generator[k], factor);
					}
				}
				ecBlocks.add(remainder);
				root = 1;
				offset = end;
			}
		}

		ArrayList<Integer> out = new ArrayList<>(info.totalCodewords);
		Iterator<int[]> blockIterator = dataBlocks.iterator();
		if (!blockIterator.hasNext()) {
			throw new NoSuchElementException();
		}
		int maxData = blockIterator.next().length;
		while (blockIterator.hasNext()) {
			int blockLength = blockIterator.next().length;
			if (maxData < blockLength) maxData = blockLength;
		}
		// Emits the i-th data codeword of each block in block order, skipping blocks too short to
		// have one, then the EC codewords the same way. For example, data blocks A0 A1 and B0 B1
		// B2 give A0 B0 A1 B1 B2.
		for (int i = 0; i < maxData; i++) {
			for (int[] block : dataBlocks) if (i < block.length) out.add(block[i]);
		}
		for (int i = 0; i < degree; i++) {
			for (int[] block : ecBlocks) out.add(block[i]);
		}
		int[] finalCodewords = CollectionsKt.toIntArray(out);

		// Side length grows by 4 per version: 21 for version 1 and 57 for version 10.
		int size = 17 + info.version * 4;
		boolean[][] modules = new boolean[size][size];
		boolean[][] reserved = new boolean[size][size];

		// Centres the finders 3 modules in from three corners; drawFinder's 9x9 area includes the
		// light separator and is clipped at the grid edge.
		drawFinder(modules, reserved, 3, 3);
		drawFinder(modules, reserved, size - 4, 3);
		drawFinder(modules, reserved, 3, size - 4);

		// Draws timing patterns along row 6 and column 6 between the finders, dark on even
		// indices.
		for (int i = 8; i < size - 8; i++) {
			setModule(modules, reserved, 6, i, i % 2 == 0);
			setModule(modules, reserved, i, 6, i % 2 == 0);
		}

		int[] positions = ArraysKt.getOrNull(ALIGNMENT_POSITIONS, info.version - 1);
		if (positions == null) positions = new int[0];
		for (int y : positions) {
			for (int x : positions) {
				if ((x == 6 && y == 6) || (x == 6 && y == size - 7) || (x == size - 7 && y == 6)) {
					continue;
				}
				// Draws a 5x5 alignment pattern: a dark centre, a light ring at distance 1 and a
				// dark ring at distance 2.
				for (int dy = -2; dy <= 2; dy++) {
					for (int dx = -2; dx <= 2; dx++) {
						boolean dark = Math.max(Math.abs(dx), Math.abs(dy)) != 1;
						setModule(modules, reserved, x + dx, y + dy, dark);
					}
				}
			}
		}
		// Uses mask 0 here only to reserve the format areas, because every candidate later redraws
		// them with its own mask.
		drawFormatBits(modules, reserved, 0);
		if (info.version >= 7) drawVersionBits(modules, reserved, info.version);
		setModule(modules, reserved, 8, size - 8, true);

		// Try every mask and keep the one with the lowest penalty score
		boolean[][] best = null;
		int bestPenalty = Integer.MAX_VALUE;
		// Each mask starts from a fresh copy of the function-pattern grid; reserved is shared and
		// is no longer changed after this point.
		for (int mask = 0; mask < 8; mask++) {
			boolean[][] candidate = new boolean[size][];
			for (int row = 0; row < size; row++) candidate[row] = modules[row].clone();

			int bitIndex = 0;
			int totalBits = finalCodewords.length * 8;
			boolean upward = true;
			// Data fills two-column strips from the right edge, alternating upward and downward
			// and taking the right column before the left. Column 6 carries the vertical timing
			// pattern, so the strip boundary steps past it. Bits beyond the codewords start light
			// before the mask is applied.
			for (int right = size - 1; right >= 1; right -= 2) {
				if (right == 6) right--;
				for (int yStep = 0; yStep < size; yStep++) {
					int y = upward ? size - 1 - yStep : yStep;
					for (int dx = 0; dx < 2; dx++) {
						int x = right - dx;
						if (reserved[y][x]) continue;
						boolean dark = bitIndex < totalBits
								&& ((finalCodewords[bitIndex / 8] >>> (7 - (bitIndex % 8))) & 1) != 0;
						boolean invert;
						// Applies one of eight mask conditions; when a condition holds, the data
						// bit is inverted.
						switch (mask) {
							case 0: invert = (x + y) % 2 == 0; break;
							case 1: invert = y % 2 == 0; break;
							case 2: invert = x % 3 == 0; break;
							case 3: invert = (x + y) % 3 == 0; break;
							case 4: invert = ((x / 3) + (y / 2)) % 2 == 0; break;
							case 5: invert = ((x * y) % 2) + ((x * y) % 3) == 0; break;
							case 6: invert = ((((x * y) % 2) + ((x * y) % 3)) % 2) == 0; break;
							default: invert = ((((x + y) % 2) + ((x * y) % 3)) % 2) == 0; break;
						}
						candidate[y][x] = dark ^ invert;
						bitIndex++;
					}
				}
				upward = !upward;
			}
			drawFormatBits(candidate, reserved, mask);
			if (info.version >= 7) drawVersionBits(candidate, reserved, info.version);

			int penalty = 0;
			// Runs of five or more equal modules in a row
			for (int y = 0; y < size; y++) {
				boolean color = candidate[y][0];
				int run = 1;
				for (int x = 1; x < size; x++) {
					boolean current = candidate[y][x];
					if (current == color) {
						run++;
					} else {
						// A run of n ≥ 5 equal modules adds n - 2; for example, 7 in a row adds 5.
						// A run ending at the edge is scored after the loop.
						if (run >= 5) penalty += run - 2;
						run = 1;
					}
					color = current;
				}
				if (run >= 5) penalty += run - 2;
			}
			// Runs of five or more equal modules in a column
			for (int x = 0; x < size; x++) {
				boolean color = candidate[0][x];
				int run = 1;
				for (int y = 1; y < size; y++) {
					boolean current = candidate[y][x];
					if (current == color) {
						run++;
					} else {
						if (run >= 5) penalty += run - 2;
						color = current;
						run = 1;
					}
				}
				if (run >= 5) penalty += run - 2;
			}
			// 2x2 blocks of one color
			for (int y = 0; y < size - 1; y++) {
				for (int x = 0; x < size - 1; x++) {
					boolean color = candidate[y][x];
					if (color == candidate[y][x + 1] && color == candidate[y + 1][x] && color == candidate[y + 1][x + 1]) {
						// Every overlapping 2x2 window counts, so a 3x3 area of one color contains
						// 4 windows and adds 12.
						penalty += 3;
					}
				}
			}
			// Finder-like patterns
			boolean[] pattern = {true, false, true, true, true, false, true, false, false, false, false};
			// The 11-module sequence (dark, light, three dark, light, dark, four light) adds 40
			// per match along rows and columns. lastStart keeps the window inside the grid.
			int lastStart = size - 11;
			for (int row = 0; row < size; row++) {
				for (int start = 0; start <= lastStart; start++) {
					if (matchesPattern(candidate, start, row, true, pattern)) penalty += 40;
				}
			}
			for (int column = 0; column < size; column++) {
				for (int start = 0; start <= lastStart; start++) {
					if (matchesPattern(candidate, column, start, false, pattern)) penalty += 40;
				}
			}
			// Balance of dark and light modules
			int darkCount = 0;
			for (int y = 0; y < size; y++) {
				for (boolean module : candidate[y]) {
					if (module) darkCount++;
				}
			}
			int total = size * size;
			// This is integer arithmetic, so the balance term is 10 × floor(20 × |darkShare -
			// 0.5|). For example, 260 dark of 441 gives |5200 - 4410| / 441 = 1, adding 10.
			int score = Math.abs(darkCount * 20 - total * 10) / total * 10 + penalty;
			// Strict < keeps the lowest-numbered mask on a tie.
			if (score < bestPenalty) {
				bestPenalty = score;
				best = candidate;
			}
		}
		return best == null ? modules : best;
	}

	/**
	 * Multiplies in GF(256) through logs, since a·b = EXP[LOG[a] + LOG[b]]; zero has no log, hence
	 * the early return. For example, 2·2: LOG[2] = 1 and EXP[2] = 4.
	 */
	public static int gfMultiply(int left, int right) {
		if (left == 0 || right == 0) return 0;
		return EXP[LOG[left] + LOG[right]];
	}

	/**
	 * Distances 0–1 from the centre are dark (3x3 core), 2 is light, 3 is a dark ring and 4 is the
	 * light separator. Cells outside the grid are skipped.
	 */
	public static void drawFinder(boolean[][] modules, boolean[][] reserved, int centerX, int centerY) {
		for (int y = -4; y <= 4; y++) {
			for (int x = -4; x <= 4; x++) {
				int px = centerX + x;
				int py = centerY + y;
				if (px < 0 || px >= modules.length || py < 0 || py >= modules.length) continue;
				int distance = Math.max(Math.abs(x), Math.abs(y));
				boolean dark = distance <= 1 || distance == 3;
				setModule(modules, reserved, px, py, dark);
			}
		}
	}

	/**
	 * Data holds five bits: bits 3–4 fixed at 01 and the mask in the low three. A 10-bit remainder
	 * from division by 0x537 is appended and the word is XORed with 0x5412. One copy wraps the
	 * top-left finder, skipping the timing cells (8,6) and (6,8); the other is split between the
	 * top-right and bottom-left finders.
	 */
	public static void drawFormatBits(boolean[][] modules, boolean[][] reserved, int mask) {
		int size = modules.length;
		int data = (1 << 3) | mask;
		int remainder = data;
		for (int i = 0; i < 10; i++) {
			// When bit 9 is set, the shift moves it to bit 10, and multiplying 0x537 by that bit
			// XORs the divisor in to clear it.
			remainder = (remainder << 1) ^ ((remainder >>> 9) * 0x537);
		}
		int format = ((data << 10) | (remainder & 0x3FF)) ^ 0x5412;

		for (int i = 0; i <= 5; i++) setModule(modules, reserved, 8, i, bit(format, i));
		setModule(modules, reserved, 8, 7, bit(format, 6));
		setModule(modules, reserved, 8, 8, bit(format, 7));
		setModule(modules, reserved, 7, 8, bit(format, 8));
		for (int i = 9; i < 15; i++) setModule(modules, reserved, 14 - i, 8, bit(format, i));
		for (int i = 0; i < 8; i++) setModule(modules, reserved, size - 1 - i, 8, bit(format, i));
		for (int i = 8; i < 15; i++) setModule(modules, reserved, 8, size - 15 + i, bit(format, i));
		setModule(modules, reserved, 8, size - 8, true);
	}

	/**
	 * Forms an 18-bit word from the version and a 12-bit remainder by 0x1F25. It is written as a
	 * 3x6 block near the top-right and mirrored near the bottom-left by swapping x and y.
	 */
	public static void drawVersionBits(boolean[][] modules, boolean[][] reserved, int version) {
		int remainder = version;
		for (int i = 0; i < 12; i++) {
			remainder = (remainder << 1) ^ ((remainder >>> 11) * 0x1F25);
		}
		int bits = (version << 12) | (remainder & 0xFFF);
		int size = modules.length;
		for (int i = 0; i < 18; i++) {
			boolean dark = bit(bits, i);
			int a = size - 11 + i % 3;
			int b = i / 3;
			setModule(modules, reserved, a, b, dark);
			setModule(modules, reserved, b, a, dark);
		}
	}

	/**
	 * Has no bounds check, so callers must keep the whole pattern inside the grid.
	 */
	public static boolean matchesPattern(boolean[][] modules, int x, int y, boolean horizontal, boolean[] pattern) {
		for (int i = 0; i < pattern.length; i++) {
			boolean module = horizontal ? modules[y][x + i] : modules[y + i][x];
			if (module != pattern[i]) return false;
		}
		return true;
	}

	/**
	 * x is the column and y the row, matching modules[y][x], and out-of-range coordinates are
	 * silently ignored. Every write also marks the cell reserved, which is why data placement
	 * writes to the candidate grid directly.
	 */
	public static void setModule(boolean[][] modules, boolean[][] reserved, int x, int y, boolean dark) {
		if (x < 0 || x >= modules.length || y < 0 || y >= modules.length) return;
		modules[y][x] = dark;
		reserved[y][x] = true;
	}

	/**
	 * Adds the low length bits of value as 0 or 1, most significant first; for example, value 4
	 * with length 4 appends 0, 1, 0, 0.
	 */
	public static void appendBits(ArrayList<Integer> out, int value, int length) {
		for (int i = length - 1; i >= 0; i--) out.add((value >>> i) & 1);
	}

	/**
	 * Index 0 is the least significant bit.
	 */
	public static boolean bit(int value, int index) {
		return ((value >>> index) & 1) != 0;
	}
}
