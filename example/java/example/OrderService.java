package example;

import oracle.bi.action.annotation.OBIActionParameter;

/**
 * The business interface of the sample EJB that the start deploys.
 */
public interface OrderService
{
   /**
    * @param product The product ordered
    * @param quantity How many are ordered
    * @return The number of the order
    */
   int placeOrder(@OBIActionParameter(name = "product", prompt = "Product Name") String product, int quantity);

   /**
    * @param orderNumber The number of an order
    * @return True if the order was open and is now cancelled
    */
   boolean cancelOrder(long orderNumber);
}
