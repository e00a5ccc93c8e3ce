package com.solvozo.testframework;

import com.solvozo.license.shared.SignatureVerifier;

import java.io.IOException;

/**
 * Holds a name, a version and signed content that is verified on creation.
 */
public class SignedData
{
	/**
	 * Name associated with the signature
	 */
	private String name;

	/**
	 * Version associated with the signature
	 */
	private String version;

	/**
	 * Bytes of the signature
	 */
	private byte[] content;

    private static String errorMessage = "".intern();

	private SignedData(String name, String version, byte[] bytes)
	{
		this.name = name;
		this.version = version;
		this.content = bytes;
	}
	
	/**
	 * Factory method for creating a signed data object. 
	 * 
	 * @param propertyName name associated with the signature
	 * @param version version associated with the signature
	 * @param signature signed content
	 * @return signed data that passed verification
	 * @throws IOException if the verification fails
	 */
	public static SignedData create(String propertyName, String version, byte[] signature) throws IOException
	{
		SignedData signedData = new SignedData(propertyName, version, signature);
		if (!signedData.isValid()) {
			throw new IOException(errorMessage);
		}
		return signedData;
	}

	/**
	 * Version associated with the signature
	 * @return version as string
	 */
	public String getVersion()
	{
		return version;
	}
	
	/**
	 * Name associated with the signature
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Content of the signature 
	 * @return bytes of signature data
	 */
	public byte[] getContent()
	{
		return content;
	}

	public boolean isValid() throws IOException
	{
		return SignatureVerifier.verify(getVersion(), getContent());
	}
}
