package oracle.bi.action.registry.java;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oracle.bi.action.annotation.OBIActionParameter;
import oracle.bi.action.invoke.ActionParameterType;
import oracle.bi.action.invoke.InvalidParameterTypeException;
import oracle.bi.action.invoke.LocalisedInvalidParameterTypeException;
import oracle.bi.action.invoke.RemoteServiceException;
import oracle.bi.action.java.EJBAppRef;
import oracle.bi.action.java.EJBRef;
import oracle.bi.action.location.LocationHolder;
import oracle.bi.action.logging.ActionFrameworkLogger;
import oracle.bi.action.registry.ActionRegistry;
import oracle.bi.action.registry.ActionTargetNode;
import oracle.bi.action.registry.ContainerNode;
import oracle.bi.action.ws.types.ActionType;
import oracle.bi.action.ws.types.AssignmentsType;
import oracle.bi.action.ws.types.JavaActionType;
import oracle.bi.action.ws.types.ParameterType;
import oracle.bi.action.ws.types.ParametersType;
import oracle.bi.action.ws.types.UrlType;

/**
 * <p>
 * EJBMethodNode class. action node corresponding to a java method.
 * </p>
 */
public class EJBMethodNode extends ActionTargetNode
{

  /**
   * <p>
   * EJBMethodNode used to create an action node backed by a method on a remote EJB instance.
   * </p>
   * <p>
   * @param method java.lang.reflect.Method instance method definition
   * @param parent parent node instance. Provided to super class to define new node.
   * @param registry ActionRegistry instance that this node is a part of. Provided to super class to define new node.
   * @param ejbRef EJBRef instance that references the ejb interface being modelled.
   */
  public EJBMethodNode(Method method, ContainerNode parent, ActionRegistry registry, EJBRef ejbRef)
  {
    // The node takes the method's simple name, so overloaded methods on one interface produce
    // sibling nodes with the same name.
    super(method.getName(), parent, registry);
    _method = method;
    _ejbRef = ejbRef;
  }

  /**
   * Builds the action definition from the method's reflected signature; every parameter is
   * mandatory and no extra parameters are accepted.
   */
  @Override
    public ActionType getActionDefinition() throws RemoteServiceException
  {
    JavaActionType javaAction = new JavaActionType();
    
    EJBAppRef ejbApp = _ejbRef.getEJBApp();
    javaAction.setJ2EeApp(ejbApp.getAppContext());
    javaAction.setJ2EeServer(ejbApp.getServer().getName());
    
    // The server's JNDI URL passes through the location alias lookup before it is stored.
    UrlType jndiURL = LocationHolder.getAliasedURL(ejbApp.getServer().getJndiURL());
    javaAction.setServerJndiUrl(jndiURL);
    javaAction.setExecuteOnClient(false);
    javaAction.setRegistryPath(getPath().toString());
    
    javaAction.setEjbRef(_ejbRef.getEjbRef());
    javaAction.setMethod(_method.getName());
    
    List<ParameterType> actionParams = new ArrayList<ParameterType>();
    
    int paramNumber = 0;
    // The outer index of this array matches the position in getParameterTypes(), so paramNumber
    // indexes both.
    Annotation methodParamAnnotations[][] =_method.getParameterAnnotations();
    for (Class paramClass : _method.getParameterTypes())
    {      
      ParameterType actionParamType = new ParameterType();
      actionParamType.setMandatory(true);
      
      String paramType = null;
      try
      {
        // A class with no ActionParameterType mapping yields its fully qualified class name as the
        // type; the catch below runs only when getParamType itself throws.
        paramType = classToSchemaType(paramClass);
      }
      catch (InvalidParameterTypeException excBadParamArg)
      {
        // Parameter positions reported to the user start at 1, so the first parameter is "1".
        LocalisedInvalidParameterTypeException excUnknownType = new LocalisedInvalidParameterTypeException(
          Locale.getDefault(), 
          paramNumber+1+"",
          excBadParamArg.getTypeName());
        ActionFrameworkLogger.getInstance().logActionFrameworkException(excUnknownType);
        throw new RemoteServiceException(Locale.getDefault(), "paramUnknownTypeError",
            excUnknownType.getParamName(), excUnknownType.getParamType());
      }
      actionParamType.setType(paramType);
      
      
      // Default name when no OBIActionParameter annotation is present, e.g. the second parameter
      // of type "string" becomes "stringParam2".
      String paramName = paramType+"Param"+(paramNumber+1);
      String paramPrompt = "";
      OBIActionParameter paramDescription = null;
      if (methodParamAnnotations != null)
      {
        paramDescription = getParamDescription(paramNumber,methodParamAnnotations);
      }
      
      // Incremented before setOrder, so order starts at 1 and matches the default name's suffix.
      paramNumber++;
      
      if (paramDescription != null)
      {
        paramName = paramDescription.name();
        paramPrompt = paramDescription.prompt();
      }
           
      actionParamType.setName(paramName);
      actionParamType.setPrompt(paramPrompt);
      actionParamType.setDescription("");
      
      actionParamType.setOrder(paramNumber);
      actionParams.add(actionParamType);
    }
    
    ActionType action = new ActionType();
    
    // set the java implementation of the action.
    action.setImplementation(javaAction);
    
    // create params
    ParametersType paramsType = new ParametersType();
    List<ParameterType> params = paramsType.getParameter();
    params.addAll(actionParams);
    
    // disallow extra params, we already defined it
    paramsType.setAllowExtraParameters(false);
    
    // set method params
    action.setParameters(paramsType);
    
    // set empty assignments
    action.setAssignments(new AssignmentsType());
    
    return action;
  }
  
  /**
   * Returns the last OBIActionParameter found on the parameter, or null if there is none;
   * paramNumber must be a valid index into the outer array.
   */
  private OBIActionParameter getParamDescription(int paramNumber, Annotation methodParamAnnotations[][])
  {
    // container for discovered method param meta-data.
    OBIActionParameter paramDescription = null;
    
    // get the annotations for the parameters
    Annotation paramAnnotations[] = methodParamAnnotations[paramNumber];

    if (paramAnnotations != null)
    {
      for (Annotation paramAnnotation : paramAnnotations)
      {
        if (paramAnnotation instanceof OBIActionParameter)
        {
          paramDescription = (OBIActionParameter)paramAnnotation;
        }
      }
    }
    
    return paramDescription;
  }
  
  /**
   * Unmapped classes fall back to the class name, so the action still lists a parameter of that
   * type.
   */
  private String classToSchemaType(Class clazz) throws InvalidParameterTypeException
  {
    ActionParameterType paramType = ActionParameterType.getParamType(clazz);
    if (paramType == null)
      return clazz.getName();
    return paramType.getTypeName();
  }
  
  private Method _method;
  private EJBRef _ejbRef;
}
