package com.solvozo.base.shared.internal;

/**
 * Result codes of file-based services.
 */
public interface IFileServiceConstants {

  /**
   * The user has cancelled the service.
   */
  static final int SERVICE_CANCELLED = 1;

  /**
   * Something went wrong with the service.
   */
  static final int SERVICE_FAILED = 2;

  /**
   * The file-size has exceeded the supported size for that service.
   */
  static final int SERVICE_FILE_SIZE_EXCEEDED = 3;
}
