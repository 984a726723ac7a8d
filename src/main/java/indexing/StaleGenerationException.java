package indexing;

/**
 * Thrown by M3UIndexForegroundService.ensureCurrent when the stored server generation moved on
 * while an index run was going.
 */
public final class StaleGenerationException extends RuntimeException {
}
