/*
 * Each connection is checked against the lab's server record for the bound host, then answer
 * parses the CIM-XML request and fills the response body either with an error or with instances
 * built from EmdoServer's records, read while holding that class's lock.
 */
package stub;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the SMI-S provider of the management server: an HTTPS server on the server's host, port
 * 5989, that answers CIM-XML EnumerateInstances in namespace root/EVA for the classes the alarm thread
 * reads, built from the lab records of stub.EmdoServer (the actively managed arrays of that server).
 * Other intrinsic methods get CIM_ERR_NOT_SUPPORTED. Basic credentials are checked against the lab's server
 * record. The key is self-signed, made with the JDK's keytool at the first start; the WBEM client trusts any
 * server certificate by default (sblim.wbem.sslClientPeerVerification=false), but on Java 17 its JVM needs
 * --add-exports java.base/sun.security.ssl=ALL-UNNAMED to load its TLS provider. Run by hand:
 * java -cp <test classpath> -Demdo.data=stubs/sample/lab.txt stub.SmisServer [host].
 */
public class SmisServer
{
  public static final int PORT = 5989;

  private static final String NAMESPACE = "root/EVA";

  private static final List<String> CLASSES = Arrays.asList("HPEVA_StorageSystem", "HPEVA_StorageVolume",
      "HPEVA_StoragePool", "HPEVA_HostFCPort", "HPEVA_StorageProcessorSystem");

  private static SSLContext ssl;

  private static HttpsServer server;

  public static void main(String[] args) throws Exception
  {
    EmdoServer.reset();
    start(args.length > 0 ? args[0] : "localhost");
    System.out.println("SMI-S stand-in listening on https://" + server.getAddress().getHostString() + ":" + PORT);
  }

  /** Starts serving the arrays of the lab's server on that host. */
  public static synchronized void start(final String host) throws Exception
  {
    if (ssl == null)
    {
      ssl = selfSigned();
    }
    server = HttpsServer.create(new InetSocketAddress(host, PORT), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
    server.createContext("/", exchange -> answer(exchange, host)).setAuthenticator(new BasicAuthenticator(NAMESPACE)
    {
      @Override
      public boolean checkCredentials(String user, String password)
      {
        synchronized (EmdoServer.class)
        {
          Map<String, String> record = EmdoServer.find("server", "host", host);
          return record != null && record.get("login").equals(user) && record.get("password").equals(password);
        }
      }
    });
    server.start();
  }

  public static synchronized void stop()
  {
    if (server != null)
    {
      server.stop(0);
      server = null;
    }
  }

  /** An SSL context over a new self-signed key in a temporary keystore. */
  private static SSLContext selfSigned() throws Exception
  {
    File store = File.createTempFile("smis", ".p12");
    store.delete();
    store.deleteOnExit();
    Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias",
        "smis", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365", "-dname", "CN=localhost", "-storetype",
        "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit")
        .redirectErrorStream(true).start();
    keytool.getInputStream().readAllBytes();
    if (keytool.waitFor() != 0)
    {
      throw new IllegalStateException("keytool failed");
    }
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(store))
    {
      keys.load(in, "changeit".toCharArray());
    }
    KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    managers.init(keys, "changeit".toCharArray());
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(managers.getKeyManagers(), null, null);
    return context;
  }

  /** Answers one CIM-XML request: an intrinsic method call. */
  private static void answer(HttpExchange exchange, String host)
  {
    try
    {
      Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getRequestBody());
      String id = ((Element) request.getElementsByTagName("MESSAGE").item(0)).getAttribute("ID");
      Element call = (Element) request.getElementsByTagName("IMETHODCALL").item(0);
      String method = call == null ? "" : call.getAttribute("NAME");
      StringBuilder namespace = new StringBuilder();
      NodeList parts = request.getElementsByTagName("NAMESPACE");
      for (int i = 0; i < parts.getLength(); i++)
      {
        namespace.append(i > 0 ? "/" : "").append(((Element) parts.item(i)).getAttribute("NAME"));
      }
      NodeList classes = request.getElementsByTagName("CLASSNAME");
      String className = classes.getLength() > 0 ? ((Element) classes.item(0)).getAttribute("NAME") : "";
      StringBuilder body = new StringBuilder();
      // Any intrinsic method other than EnumerateInstances gets error 7, CIM_ERR_NOT_SUPPORTED. A
      // real CIM server also answers calls such as GetInstance or EnumerateInstanceNames.
      if (!method.equals("EnumerateInstances"))
      {
        error(body, 7, "not supported: " + method);
      }
      else if (!namespace.toString().equals(NAMESPACE))
      {
        error(body, 3, "no namespace " + namespace);
      }
      else if (!CLASSES.contains(className))
      {
        error(body, 5, "no class " + className);
      }
      else
      {
        // The call's other parameters, such as PropertyList, LocalOnly and IncludeQualifiers, are
        // never read, so the same properties come back whatever they ask. A real CIM server
        // honours them.
        instances(body, host, className);
      }
      byte[] xml = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\">"
          + "<MESSAGE ID=\"" + id + "\" PROTOCOLVERSION=\"1.0\"><SIMPLERSP><IMETHODRESPONSE NAME=\"" + method + "\">"
          + body + "</IMETHODRESPONSE></SIMPLERSP></MESSAGE></CIM>").getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=\"utf-8\"");
      exchange.getResponseHeaders().set("CIMOperation", "MethodResponse");
      exchange.sendResponseHeaders(200, xml.length);
      try (OutputStream out = exchange.getResponseBody())
      {
        out.write(xml);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      exchange.close();
    }
  }

  private static void error(StringBuilder body, int code, String description)
  {
    body.append("<ERROR CODE=\"").append(code).append("\" DESCRIPTION=\"").append(escape(description)).append("\"/>");
  }

  /** Appends the instances of the class for the actively managed arrays of the host's server. */
  private static void instances(StringBuilder body, String host, String className)
  {
    synchronized (EmdoServer.class)
    {
      body.append("<IRETURNVALUE>");
      for (Map<String, String> array : EmdoServer.all("array", "server", host))
      {
        String id = array.get("IDENTIFIER");
        if (!"ACTIVE".equals(array.get("state")))
        {
          continue;
        }
        switch (className)
        {
        case "HPEVA_StorageSystem":
          instance(body, className, "Name", "string", id, "ElementName", "string", array.get("NAME"),
              "OperationalStatus", "uint16[]", status(array.get("OVERALL_HEALTH_STATUS")));
          break;
        case "HPEVA_StorageVolume":
          for (Map<String, String> disk : EmdoServer.of("disk", id))
          {
            // Capacities in 512-byte blocks.
            instance(body, className, "Name", "string", disk.get("DISK_IDENTIFIER"), "SystemName", "string", id,
                "ElementName", "string", "\\Virtual Disks\\" + disk.get("DISK_NAME") + "\\ACTIVE",
                "OperationalStatus", "uint16[]", status(disk.get("OPERATIONAL_STATE")),
                "MaxSnapShotsReached", "string", "YES".equals(disk.get("MAX_SNAPSHOTS_REACHED")) ? "YES" : "NO",
                "ThinlyProvisioned", "boolean", String.valueOf("YES".equals(disk.get("IS_THIN_PROVISIONED"))),
                "HPSpaceAllocationAlarmLevel", "uint16", disk.get("THIN_ALLOCATION_ALARM_LEVEL"),
                "CapacityRequested", "uint64", blocks(disk.get("REQUESTED_CAPACITY")),
                "AllocatedBlocks", "uint64", blocks(disk.get("ALLOCATED_CAPACITY")));
          }
          break;
        case "HPEVA_StoragePool":
          for (Map<String, String> pool : EmdoServer.of("diskgroup", id))
          {
            instance(body, className, "InstanceID", "string", id + "." + pool.get("DISK_GROUP_NAME"), "Name", "string",
                pool.get("DISK_GROUP_NAME"), "Primordial", "boolean", "false", "OperationalStatus", "uint16[]",
                status(pool.get("OPERATIONAL_STATE")), "TotalManagedSpace", "uint64",
                pool.get("DISK_GROUP_TOTAL_CAPACITY"), "Occupancy", "uint64", pool.get("DISK_GROUP_USED_CAPACITY"),
                "OccupancyAlarmLevel", "uint16", pool.get("OCCUPANCY_ALARM_LEVEL"));
          }
          break;
        case "HPEVA_HostFCPort":
          for (Map<String, String> port : EmdoServer.of("port", id))
          {
            String controller = id + "." + port.get("ARRAY_CONTROLLER_IDENTIFIER");
            instance(body, className, "Name", "string", port.get("ARRAY_PORT_WWN"), "SystemName", "string", controller,
                "ElementName", "string", controller + "." + port.get("ARRAY_PORT_NAME"), "OperationalStatus",
                "uint16[]", status(port.get("ARRAY_PORT_OPERATIONAL_STATUS")));
          }
          break;
        case "HPEVA_StorageProcessorSystem":
          for (Map<String, String> controller : EmdoServer.of("controller", id))
          {
            instance(body, className, "Name", "string", id + "." + controller.get("IDENTIFIER"), "ElementName",
                "string", controller.get("NAME"), "OperationalStatus", "uint16[]", status(controller.get("HEALTH")));
          }
          break;
        }
      }
      body.append("</IRETURNVALUE>");
    }
  }

  /** The CIM OperationalStatus of a lab health text: 3 Degraded, 6 Error, 2 OK otherwise. */
  private static String status(String health)
  {
    return "DEGRADED".equals(health) ? "3" : "FAILED".equals(health) ? "6" : "2";
  }

  private static String blocks(String bytes)
  {
    return bytes == null || bytes.isEmpty() ? null : String.valueOf(Long.parseLong(bytes) / 512);
  }

  /**
   * Appends a named instance from (name, type, value) triples, the first being its key; a type ending in []
   * makes a one-value array, and a property with no value is left out.
   */
  private static void instance(StringBuilder body, String className, String... properties)
  {
    body.append("<VALUE.NAMEDINSTANCE><INSTANCENAME CLASSNAME=\"").append(className).append("\"><KEYBINDING NAME=\"")
        .append(properties[0]).append("\"><KEYVALUE VALUETYPE=\"string\">").append(escape(properties[2]))
        .append("</KEYVALUE></KEYBINDING></INSTANCENAME><INSTANCE CLASSNAME=\"").append(className).append("\">");
    for (int i = 0; i < properties.length; i += 3)
    {
      String value = properties[i + 2];
      if (value == null || value.isEmpty())
      {
        continue;
      }
      String type = properties[i + 1];
      if (type.endsWith("[]"))
      {
        body.append("<PROPERTY.ARRAY NAME=\"").append(properties[i]).append("\" TYPE=\"")
            .append(type, 0, type.length() - 2).append("\"><VALUE.ARRAY><VALUE>").append(escape(value))
            .append("</VALUE></VALUE.ARRAY></PROPERTY.ARRAY>");
      }
      else
      {
        body.append("<PROPERTY NAME=\"").append(properties[i]).append("\" TYPE=\"").append(type).append("\"><VALUE>")
            .append(escape(value)).append("</VALUE></PROPERTY>");
      }
    }
    body.append("</INSTANCE></VALUE.NAMEDINSTANCE>");
  }

  private static String escape(String text)
  {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
