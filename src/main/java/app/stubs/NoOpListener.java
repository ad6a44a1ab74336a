/*
 * Empty class implementing Notifier.Listener; it declares no members.
 */
package app.stubs;

import notifier.Notifier;

public class NoOpListener implements Notifier.Listener{}
