package oracle.bi.action.registry;

/**
 * Thrown when a provider cannot stop cleanly.
 */
public class ProviderShutdownException extends Exception
{
}
