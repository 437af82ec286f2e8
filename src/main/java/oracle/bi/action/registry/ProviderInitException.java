package oracle.bi.action.registry;

/**
 * Thrown when a provider cannot start.
 */
public class ProviderInitException extends Exception
{
}
