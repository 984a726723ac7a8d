/*
 * Holds many unrelated orderings in one Comparator class; the mode fixed at construction picks
 * one. compare casts both arguments to the type that mode expects, so sorting the wrong element
 * type throws ClassCastException. Most modes sort ascending, while modes 6, 16, 22 and 23 swap
 * their arguments so that larger or newer values come first. Kotlin's compareValues compares the
 * boxed values and treats null as smaller than any non-null value. Equal keys return 0, which
 * leaves their relative order to the sort that uses this comparator.
 */
package com.pribenia.flix;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Pattern;
import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;
import kotlin.text.StringsKt;

public final class FileSortComparator implements Comparator {

    /**
     * Never changes after construction; values 0 to 28 pick a case, and any other value falls to
     * the default ordering by a Pair's first element.
     */
    public final int mode;

    public FileSortComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (mode) {
            case 0: {
                // A position that does not parse as an int, such as "-" or "", becomes
                // Integer.MAX_VALUE and sorts after every numbered row: "3" against "x" compares 3
                // with 2147483647 and is negative.
                Integer leftParsed = StringsKt.toIntOrNull(((StandingItem) left).position);
                Integer leftIndex = leftParsed != null ? leftParsed.intValue() : Integer.MAX_VALUE;
                Integer rightParsed = StringsKt.toIntOrNull(((StandingItem) right).position);
                return ComparisonsKt.compareValues(leftIndex, rightParsed != null ? rightParsed.intValue() : Integer.MAX_VALUE);
            }
            case 1:
                // Compares the strings CompetitionFilter.normalizeName returns, so two names that
                // normalize to the same text compare equal.
                return ComparisonsKt.compareValues(CompetitionFilter.normalizeName((String) left),
                        CompetitionFilter.normalizeName((String) right));
            case 2: {
                // Lowercasing with Locale.ROOT makes the order case-insensitive regardless of
                // device language, but it stays plain char-by-char order rather than locale
                // collation.
                String leftLower = ((String) left).toLowerCase(Locale.ROOT);
                String rightLower = ((String) right).toLowerCase(Locale.ROOT);
                return ComparisonsKt.compareValues(leftLower, rightLower);
            }
            case 3: {
                // Rank: adult/18 = 3, 24h channels = 2, radio = 1, others = 0
                String leftName = ServerSessionManager.normalizeName((String) left);
                Integer leftRank;
                // The checks are case-sensitive on the normalized name, and "18" matches anywhere
                // in it, so a name such as "sport 180" also ranks 3.
                if (!StringsKt.contains(leftName, "adult", false) && !StringsKt.contains(leftName, "18", false)) {
                    if (!StringsKt.contains(leftName, "24h", false)) {
                        // Matches 24 only as a separate token: "news 24" and "24" match, while
                        // "240" and "news24" do not.
                        Pattern pattern = Pattern.compile("(^|\\s)24($|\\s)");
                        if (pattern.matcher(leftName).find()) {
                            leftRank = 2;
                        } else if (StringsKt.contains(leftName, "radio", false)) {
                            leftRank = 1;
                        } else {
                            leftRank = 0;
                        }
                    } else {
                        leftRank = 2;
                    }
                } else {
                    leftRank = 3;
                }

                String rightName = ServerSessionManager.normalizeName((String) right);
                Integer rightRank;
                if (!StringsKt.contains(rightName, "adult", false) && !StringsKt.contains(rightName, "18", false)) {
                    if (!StringsKt.contains(rightName, "24h", false)) {
                        Pattern pattern = Pattern.compile("(^|\\s)24($|\\s)");
                        if (pattern.matcher(rightName).find()) {
                            rightRank = 2;
                        } else if (StringsKt.contains(rightName, "radio", false)) {
                            rightRank = 1;
                        } else {
                            rightRank = 0;
                        }
                    } else {
                        rightRank = 2;
                    }
                } else {
                    rightRank = 3;
                }

                // Ascending rank places ordinary names (0) first and adult ones (3) last; names
                // with the same rank compare 0.
                return ComparisonsKt.compareValues(leftRank, rightRank);
            }
            case 4: {
                String leftLower = ((String) left).toLowerCase(Locale.ROOT);
                String rightLower = ((String) right).toLowerCase(Locale.ROOT);
                return ComparisonsKt.compareValues(leftLower, rightLower);
            }
            case 5: {
                String leftLower = ((String) left).toLowerCase(Locale.ROOT);
                String rightLower = ((String) right).toLowerCase(Locale.ROOT);
                return ComparisonsKt.compareValues(leftLower, rightLower);
            }
            case 6: {
                // Newest first: creation time when positive, else the file's modification time
                DownloadRow rightRow = (DownloadRow) right;
                Long rightCreated = rightRow.createdAt;
                // A createdAt of zero or less counts as absent, so the file's lastModified time is
                // used instead; with no file the time is 0, which sorts last here.
                if (rightCreated.longValue() <= 0L) {
                    rightCreated = null;
                }

                long rightTime;
                if (rightCreated != null) {
                    rightTime = rightCreated;
                } else {
                    File file = rightRow.file;
                    rightTime = file != null ? file.lastModified() : 0L;
                }

                DownloadRow leftRow = (DownloadRow) left;
                Long leftCreated = leftRow.createdAt;
                if (leftCreated.longValue() <= 0L) {
                    leftCreated = null;
                }

                long leftTime = 0L;
                if (leftCreated != null) {
                    leftTime = leftCreated;
                } else {
                    File file = leftRow.file;
                    if (file != null) {
                        leftTime = file.lastModified();
                    }
                }

                // The arguments are reversed so newer items come first: left 200 and right 100
                // give compareValues(100, 200) < 0, which puts left first.
                return ComparisonsKt.compareValues(rightTime, leftTime);
            }
            case 7:
                return ComparisonsKt.compareValues(((ProgramInfo) left).startTime, ((ProgramInfo) right).startTime);
            case 8:
                return ComparisonsKt.compareValues(((ProgramInfo) left).startTime, ((ProgramInfo) right).startTime);
            case 9: {
                // Always fails with a NullPointerException
                StandingItem item = (StandingItem) left;
                throw null;
            }
            case 10: {
                StandingItem item = (StandingItem) left;
                throw null;
            }
            case 11: {
                StandingItem item = (StandingItem) left;
                throw null;
            }
            case 12: {
                // Compares only the lowercased file names; the parent directories play no part.
                String leftName = ((File) left).getName().toLowerCase(Locale.ROOT);
                String rightName = ((File) right).getName().toLowerCase(Locale.ROOT);
                return ComparisonsKt.compareValues(leftName, rightName);
            }
            case 13:
                return ComparisonsKt.compareValues(((GameSchedule) left).startMs, ((GameSchedule) right).startMs);
            case 14:
                return ComparisonsKt.compareValues(((EpgSchedule) left).start, ((EpgSchedule) right).start);
            case 15: {
                // Unlike modes 2, 4 and 5, this lowercases with the device's default locale, so
                // results can change with language, for example the Turkish dotted and dotless i.
                String leftLower = ((String) left).toLowerCase(Locale.getDefault());
                String rightLower = ((String) right).toLowerCase(Locale.getDefault());
                return ComparisonsKt.compareValues(leftLower, rightLower);
            }
            case 16:
                // The arguments are swapped, so the most recently added candidates come first.
                return ComparisonsKt.compareValues(((Candidate) right).addedAt, ((Candidate) left).addedAt);
            case 17:
                return ComparisonsKt.compareValues(((EpgItem2) left).startTime, ((EpgItem2) right).startTime);
            case 18:
                return ComparisonsKt.compareValues(((EpgItem2) left).startTime, ((EpgItem2) right).startTime);
            case 19:
                // Orders Pairs by their Integer first element only and ignores the second.
                return ComparisonsKt.compareValues((Integer) ((Pair) left).getFirst(), (Integer) ((Pair) right).getFirst());
            case 20:
                // Orders Pairs by their Long second element, smallest first.
                return ComparisonsKt.compareValues((Long) ((Pair) left).getSecond(), (Long) ((Pair) right).getSecond());
            case 21:
                // Oldest file first by lastModified; mode 23 gives the reverse order.
                return ComparisonsKt.compareValues(((File) left).lastModified(), ((File) right).lastModified());
            case 22:
                return ComparisonsKt.compareValues(((Recording) right).createdAt, ((Recording) left).createdAt);
            case 23:
                return ComparisonsKt.compareValues(((File) right).lastModified(), ((File) left).lastModified());
            case 24:
                // Episodes are ordered by season only, so all episodes in one season compare
                // equal.
                return ComparisonsKt.compareValues(((Episode) left).season, ((Episode) right).season);
            case 25:
                return ComparisonsKt.compareValues(((Episode) left).season, ((Episode) right).season);
            case 26:
                return ComparisonsKt.compareValues(((Episode) left).season, ((Episode) right).season);
            case 27:
                return ComparisonsKt.compareValues(((Episode) left).season, ((Episode) right).season);
            case 28:
                return ComparisonsKt.compareValues(((Episode) left).season, ((Episode) right).season);
            default:
                // Any mode outside 0 to 28 orders Pairs by their Integer first element, the same
                // as mode 19.
                return ComparisonsKt.compareValues((Integer) ((Pair) left).getFirst(), (Integer) ((Pair) right).getFirst());
        }
    }
}
