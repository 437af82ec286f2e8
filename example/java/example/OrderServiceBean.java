/*
 * Keeps open orders in memory under sequential numbers; placing adds one, cancelling removes it,
 * both synchronized on the bean.
 */
package example;

import java.util.HashMap;
import java.util.Map;

/**
 * The bean of the sample EJB: keeps the open orders in memory.
 */
public class OrderServiceBean implements OrderService
{
   private final Map<Long, String> _openOrders = new HashMap<Long, String>();
   private int _lastOrderNumber;

   public synchronized int placeOrder(String product, int quantity)
   {
      // The counter starts at zero, so the first order is number 1.
      _lastOrderNumber++;
      _openOrders.put(Long.valueOf(_lastOrderNumber), quantity + " x " + product);
      return _lastOrderNumber;
   }

   public synchronized boolean cancelOrder(long orderNumber)
   {
      // An unknown or already cancelled number removes nothing and gives false.
      return _openOrders.remove(Long.valueOf(orderNumber)) != null;
   }
}
