package com.solvozo.container.servlet.server;

public interface ErrorHandler
{
    void handleError(final ConnectionException exception);
}
