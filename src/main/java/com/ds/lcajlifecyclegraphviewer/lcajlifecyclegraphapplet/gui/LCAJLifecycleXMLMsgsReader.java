package com.ds.lcajlifecyclegraphviewer.lcajlifecyclegraphapplet.gui;

import java.io.InputStream;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The Class LCAJLifecycleXMLMsgsReader.
 * 
 * XML reader parse to get the messages data
 * from the input stream.
 */
public class LCAJLifecycleXMLMsgsReader
{

    /** The message vector. */
    private Vector _msgVector = null;

    /** The element stack. */
    private Stack _elementStack = null;

    /** The message element. */
    private String _msgElement = "Msg";

    /** The message string. */
    private String _msgStr = null;

  /**
   * The Class LifecycleGraphContentHandler.
   * 
   * The XML Handler to parse the input stream to get the messages.
   * 
   */
    private static class LifecycleGraphContentHandler extends DefaultHandler
    {

	/** The owning reader. */
	private final LCAJLifecycleXMLMsgsReader reader;

	/**
	 * Instantiates a new lifecycle graph content handler.
	 * 
	 * @param msgsReader
	 *            the reader collecting the messages
	 */
	LifecycleGraphContentHandler(
		LCAJLifecycleXMLMsgsReader msgsReader)
	{
	    reader = msgsReader;
	}

	/**
	 * Processing instructions are ignored.
	 */
	@Override
	public void processingInstruction(String target, String data)
		throws SAXException
	{

	}

	/**
	 * Uses the local name when the parser supplies one, otherwise the qualified name. Only Msg
	 * elements are pushed.
	 */
	public void startElement(String uri, String localName, String name,
		Attributes attribs)
	{
	    try
	    {
		String elementName = null;
		if (null != localName && localName.length() > 0)
		{
		    elementName = localName;
		}
		else
		{
		    elementName = name;
		}

		if (elementName != null && reader._msgElement.equals(elementName))
		{
		    if (null == reader._elementStack)
		    {
			reader._elementStack = new Stack();
		    }
		    reader._elementStack.push(elementName);
		}
	    }
	    catch (Exception e)
	    {
		System.out.println("Exception in start Element ");
		e.printStackTrace();
	    }
	}

	public void characters(char ch[], int start, int length)
	{
	    // Text outside a Msg element is ignored.
	    if (null == reader._elementStack || reader._elementStack.isEmpty())
	    {
		return;
	    }
	    if (null != reader._elementStack.peek()
		    && reader._elementStack.peek()
			    .equals(reader._msgElement))
	    {
		try
		{
		    String str = new String(ch, start, length);
		    String testStr = "";

		    // Strips newlines, carriage returns and tabs but keeps spaces. For example, "\n
		    // Hi\tthere\n" becomes "  Hithere".
		    for (int index = 0; index < str.length(); index++)
		    {
			if (str.charAt(index) != '\n')
			{
			    if (str.charAt(index) != '\r')
			    {
				if (str.charAt(index) != '\t')
				{
				    testStr += str.charAt(index);
				}
			    }
			}
		    }

		    if ((testStr.compareTo("")) == 0)
		    {
			return;
		    }

		    if ((testStr.compareTo("\n")) == 0)
		    {
			return;
		    }

		    if ((testStr != null)
			    && reader._elementStack.peek()
				    .equals(reader._msgElement))
		    {
			// A parser may split one element's text over several calls, so the chunks are joined
			// into one message.
			if (null == reader._msgStr)
			{
			    reader._msgStr = testStr;
			}
			else
			{
			    reader._msgStr += testStr;
			}
		    }
		}
		catch (Exception e)
		{
		    System.out.println("Exception in characters ");
		    e.printStackTrace();
		}
	    }
	}

	public void endElement(String uri, String localName, String name)
	{
	    try
	    {
		if (null == reader._elementStack)
		{
		    return;
		}
		String elementName = null;
		if (null != localName && localName.length() > 0)
		{
		    elementName = localName;
		}
		else
		{
		    elementName = name;
		}
		// A Msg that held only stripped characters adds no entry.
		if (elementName != null && reader._msgElement.equals(elementName)
			&& reader._msgStr != null)
		{
		    if (null == reader._msgVector)
		    {
			reader._msgVector = new Vector();
		    }
		    reader._msgVector.addElement(reader._msgStr);
		    // Reset so the next Msg starts a fresh string.
		    reader._msgStr = null;
		}
		// Only Msg elements are pushed, so only their end tags pop.
		if (reader._msgElement.equals(elementName))
		{
		    reader._elementStack.pop();
		}
	    }
	    catch (Exception e)
	    {
		System.out.println("Exception in end Element ");
		e.printStackTrace();
	    }
	}
    }

    /**
     * Parse the incoming data.
     * 
     * @param inputStream
     *            the input stream
     */
    public void parse(InputStream inputStream)
    {
	try
	{
	    SAXParserFactory factory = SAXParserFactory.newInstance();
	    // Non-validating, with external general and parameter entities not resolved.
	    factory.setValidating(false);
	    // do not resolve external entities
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    SAXParser parser = factory.newSAXParser();

	    // A null stream returns without parsing, and the messages stay as they were.
	    if (null == parser || null == inputStream)
	    {
		return;
	    }

	    LifecycleGraphContentHandler contentHandler = new LifecycleGraphContentHandler(
		    this);

	    // Messages add to any from earlier parse calls on the same reader, because the vector is
	    // never reset.
	    parser.parse(inputStream, contentHandler);
	}
	catch (Exception e)
	{
	    System.out.println("Exception in parse");
	    e.printStackTrace();
	}
    }

    /**
     * Gets the msg vector.
     * 
     * @return the msg vector
     */
    public Vector getMessages()
    {
	// Null when no non-empty Msg has been read.
	return _msgVector;
    }
}
